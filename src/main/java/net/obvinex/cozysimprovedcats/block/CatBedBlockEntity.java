/*
 * Holds a cat bed's saved identity (format version, random bed id, owner UUID) and keeps
 * CatHomeService in step with it. initialize creates the identity once on placement,
 * saveAdditional writes it under the cozy_bed key, and loadAdditional reads it back. On the
 * server, a readable bed that has an identity is registered when it loads or gets its level, and
 * CatHomeService.destroy runs before removal. Saved data that fails to parse is kept whole in
 * protectedData, which turns the bed inert: it is not registered, initialised or destroyed.
 */
package net.obvinex.cozysimprovedcats.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.entity.state.CatHomeService;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CatBedBlockEntity extends BlockEntity {
    /**
     * Treats the whole compound as a map, so loadAdditional can check every key and a preserved
     * tag can be stored back in full.
     */
    private static final MapCodec<CompoundTag> RAW = MapCodec.assumeMapUnsafe(CompoundTag.CODEC);

    /**
     * Version 1 is the only accepted format; the constructor and the codec's intRange(1, 1) both
     * reject any other.
     */
    public record Identity(int version, UUID id, UUID owner) {
        public Identity {
            if (version != 1) {
                throw new IllegalArgumentException("Unsupported bed identity version");
            }
            // A null id or owner is rejected here with a NullPointerException.
            id = Objects.requireNonNull(id, "bed id");
            owner = Objects.requireNonNull(owner, "bed owner");
        }

        /**
         * Serialises as a map with an int version and both UUIDs as strings.
         */
        public static final Codec<Identity> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.intRange(1, 1).fieldOf("version").forGetter(Identity::version),
            UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Identity::id),
            UUIDUtil.STRING_CODEC.fieldOf("owner").forGetter(Identity::owner)
        ).apply(instance, Identity::new));
    }

    private Identity identity;
    /**
     * Non-null only after a failed parse, and its presence alone makes readable() false.
     */
    private CompoundTag protectedData;
    /**
     * Set by initialize so a repeat call does nothing; cleared on every load.
     */
    private boolean placed;

    public CatBedBlockEntity(BlockPos position, BlockState state) {
        super(ModBlocks.CAT_BED_ENTITY, position, state);
    }

    public Optional<Identity> identity() {
        return Optional.ofNullable(identity);
    }

    public boolean readable() {
        return protectedData == null;
    }

    public void initialize(UUID owner) {
        // Skips the call if the bed is already initialised, if its data is protected, or if it is
        // not on a server level, so no client-side call creates an identity.
        if (placed
            || !readable()
            || !(level instanceof ServerLevel)) {
            return;
        }
        placed = true;
        // The bed id is a fresh random UUID and the placer becomes owner.
        identity = new Identity(1, UUID.randomUUID(), owner);
        // Marks the entity dirty so the new identity gets saved.
        setChanged();
        CatHomeService.register(this);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        // Registration repeats here because load may run before the level is assigned, when
        // loadAdditional's ServerLevel check cannot pass.
        if (level instanceof ServerLevel
            && identity != null
            && readable()) {
            CatHomeService.register(this);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // All three fields are cleared first, so reloading an existing entity never keeps an
        // earlier identity or protected tag.
        identity = null;
        protectedData = null;
        placed = false;
        // If the tag cannot be read at all, this throws rather than protecting the data.
        CompoundTag raw = input.read(RAW).orElseThrow(() -> new IllegalArgumentException("Cannot preserve bed input"));
        // Without a cozy_bed key the bed loads readable but unowned, with no identity and no
        // registration.
        if (!raw.contains("cozy_bed")) {
            return;
        }
        try {
            identity = Identity.CODEC.parse(NbtOps.INSTANCE, raw.get("cozy_bed")).getOrThrow();
            if (level instanceof ServerLevel) {
                CatHomeService.register(this);
            }
        } catch (RuntimeException exception) {
            // The entire tag is copied, not just cozy_bed, which makes readable() false for this
            // bed.
            protectedData = raw.copy();
            CozysImprovedCats.LOGGER.error("Cat bed data protected without resetting identity: {}", exception.getMessage());
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Data that failed to parse is written back unchanged.
        if (!readable()) {
            output.store(RAW, protectedData);
            return;
        }
        super.saveAdditional(output);
        // A bed that was never initialised writes no cozy_bed key and loads back unowned.
        if (identity != null) {
            output.store("cozy_bed", Identity.CODEC, identity);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos position, BlockState replacement) {
        // Protected beds skip CatHomeService.destroy; the call runs before the superclass removal
        // work.
        if (level instanceof ServerLevel && readable()) {
            CatHomeService.destroy(this);
        }
        super.preRemoveSideEffects(position, replacement);
    }
}
