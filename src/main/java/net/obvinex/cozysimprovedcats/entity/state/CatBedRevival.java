/*
 * Handles collar destruction on the server thread: it reads the collar's custom data and revival
 * ticket, checks the pet record in CatWorldState against the collar owner, records the
 * destruction, and tries a revival at once when the ticket is pending for a bed. retryPending
 * repeats attempt for up to 16 pending pets, and reconcileConfiguration abandons them when either
 * toggle is off. attempt abandons a ticket only on lasting failures; transient ones return and
 * leave it pending for a later retry.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import java.util.List;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Revives a dead cat near its home bed once its collar is destroyed, searching up to two blocks around the bed. */
public final class CatBedRevival {
    /**
     * Tried in this order: level with the bed, then one below, then one above.
     */
    private static final List<Integer> HEIGHT_OFFSETS = List.of(0, -1, 1);

    private CatBedRevival() {
    }

    /**
     * Used when no position is known; BlockPos.ZERO is what CatLegacyCollars.encounter receives.
     */
    public static void destroyed(ServerLevel level, ItemStack stack) {
        destroyed(level, stack, BlockPos.ZERO);
    }

    public static void destroyed(ServerLevel level, ItemStack stack, BlockPos position) {
        if (RestorationMaintenance.blocked(level)) {
            return;
        }
        // Non-collar stacks return before the thread check, so only collars throw off the server
        // thread.
        if (!stack.is(ModItems.CAT_COLLAR)) {
            return;
        }
        if (!level.getServer().isSameThread()) {
            throw new IllegalStateException("Collar destruction off server thread");
        }
        // Runs before the custom-data check, so it also sees collars with no custom data.
        CatLegacyCollars.encounter(stack, level, position);
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom == null) {
            return;
        }
        CompoundTag tag = custom.copyTag();
        CollarData.Result parsed = CollarData.parse(tag);
        // Both a valid collar parse and a revival ticket are needed; anything else is ignored
        // silently.
        if (!parsed.valid() || !tag.contains("CozyCatsRevivalTicket")) {
            return;
        }
        // A malformed UUID string throws IllegalArgumentException, and a non-string value throws
        // from orElseThrow.
        UUID ticket = UUID.fromString(tag.getString("CozyCatsRevivalTicket").orElseThrow());
        UUID id = parsed.data().orElseThrow().features().orElseThrow().petId();
        CatWorldState state = CatWorldState.get(level);
        CatWorldState.Pet pet = state.pet(id).orElse(null);
        // The owner written on the collar must match the stored owner, so a collar whose owner
        // differs from the record does nothing.
        if (pet == null || !pet.owner().equals(parsed.data().orElseThrow().owner())) {
            return;
        }
        boolean enabled = enabled();
        CatWorldState.Home home = state.homeFor(id)
                .filter(value -> value.owner().equals(pet.owner()))
                .orElse(null);
        // The flag tells destroyCollar whether bed revival may go ahead (enabled and a home with
        // the same owner); an immediate attempt follows only on SUCCESS with the ticket still
        // pending.
        if (state.destroyCollar(id, ticket, enabled && home != null) == CatWorldState.Change.SUCCESS
                && state.bedPending(ticket)) {
            attempt(level, pet);
        }
    }

    private static boolean enabled() {
        return ModConfig.INSTANCE.toggles.reviveEnabled
                && ModConfig.INSTANCE.toggles.bedRevivalEnabled;
    }

    /**
     * Handles at most 16 pets per call, so a long backlog is spread across calls.
     */
    public static void retryPending(ServerLevel authority) {
        if (RestorationMaintenance.blocked(authority)) {
            return;
        }
        CatWorldState state = CatWorldState.get(authority);
        for (CatWorldState.Pet pet : state.nextPendingBedPets(16)) {
            attempt(authority, pet);
        }
    }

    /** Disabling bed revival abandons every pending bed revival. */
    public static void reconcileConfiguration(ServerLevel authority) {
        if (RestorationMaintenance.blocked(authority)) {
            return;
        }
        // Needs both toggles, so turning off either one abandons every pending bed.
        if (!enabled()) {
            CatWorldState.get(authority).abandonAllBeds();
        }
    }

    private static void attempt(ServerLevel authority, CatWorldState.Pet pet) {
        CatWorldState state = CatWorldState.get(authority);
        UUID ticket = pet.ticket().orElseThrow();
        // Stale entries (ticket no longer pending, or pet not dead) are left as they are.
        if (!state.bedPending(ticket) || pet.phase() != CatWorldState.Phase.DEAD) {
            return;
        }
        CatWorldState.Home home = state.homeFor(pet.id())
                .filter(value -> value.owner().equals(pet.owner()))
                .orElse(null);
        // Lasting failures abandon the ticket: feature disabled, or no home owned by the pet's
        // owner.
        if (!enabled() || home == null) {
            state.abandonBed(ticket);
            return;
        }
        // Transient states return without abandoning, so retryPending tries again later; the same
        // holds for a missing dimension, an unloaded bed chunk and a failed restore.
        if (home.inTransit()) {
            return;
        }
        ServerLevel level = authority.getServer().getLevel(home.location().dimension());
        if (level == null) {
            return;
        }
        BlockPos bed = home.location().pos();
        // The shift by 4 gives the 16-block chunk index, and getChunkNow only looks up a loaded
        // chunk without loading it.
        if (level.getChunkSource().getChunkNow(bed.getX() >> 4, bed.getZ() >> 4) == null) {
            return;
        }
        // The block at the stored position must still be a valid bed with the same home id;
        // anything else abandons the ticket.
        if (CatHomeService.validBed(level, bed).filter(value -> value.id().equals(home.id())).isEmpty()) {
            state.abandonBed(ticket);
            return;
        }

        // A fresh entity is built on every attempt and only spawned once a safe spot is found.
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, level);
        if (!CollarRevival.restore(
                cat,
                pet.snapshot().orElseThrow().data(),
                level
        )) {
            return;
        }
        // Rings go outward by Chebyshev distance, so each column is visited once. The
        // squared-distance cut drops corners: (2,1) gives 5 and is skipped, while (2,0) gives 4
        // and (1,1) gives 2. That leaves 13 columns and 39 candidate supports.
        for (int radius = 0; radius <= 2; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius || dx * dx + dz * dz > 4) {
                        continue;
                    }
                    for (int dy : HEIGHT_OFFSETS) {
                        BlockPos support = bed.offset(dx, dy, dz);
                        if (!loaded(level, support)) continue;
                        BlockState block = level.getBlockState(support);
                        if (hazard(block) || !block.getFluidState().isEmpty()) continue;
                        // The bed block is a standing spot only when it is the mod's cat bed; any
                        // other support needs a sturdy top face.
                        boolean onBed = support.equals(bed) && block.is(ModBlocks.CAT_BED);
                        if (!onBed && !block.isFaceSturdy(level, support, Direction.UP)) continue;
                        double y = support.getY() + (onBed ? 0.5 : 1.0);
                        // Off the bed, dy=-1 gives offsetY=-0.5 and dy=+1 gives 1.5; with dx=1 and
                        // dz=1 the latter totals 4.25 and passes, while dx=2 gives 6.25 and fails.
                        double offsetY = y - (bed.getY() + 0.5);
                        // Measured from half a block above the bed, allowing the half block that
                        // every spot off the bed stands above or below it. For example dx=1, dz=1
                        // at bed level gives 1+1+0.25 = 2.25, and dx=2 gives 4.25; both pass.
                        if ((double) dx * dx + (double) dz * dz + offsetY * offsetY > 4.25) continue;
                        // Centres the cat on the support block before the collision test.
                        cat.snapTo(support.getX() + 0.5, y, support.getZ() + 0.5);
                        if (safe(level, cat)) {
                            // Returns after the first safe spot even if spawn yields no cat; when
                            // no spot is safe the ticket stays pending.
                            CollarRevival.spawn(cat, level, pet, level::addFreshEntity).cat().ifPresent(CatBedRevival::feedback);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Y must be in [minY, maxY) and the chunk already loaded.
     */
    private static boolean loaded(ServerLevel level, BlockPos pos) {
        return pos.getY() >= level.getMinY()
                && pos.getY() < level.getMaxY()
                && level.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4) != null;
    }

    /**
     * 30 soul particles half a block above the cat plus the soul-escape sound. The advancement
     * trigger fires whenever getServerOwner returns a player, and the chat message also needs its
     * notification toggle.
     */
    public static void feedback(ImprovedCatEntity cat) {
        ServerLevel level = (ServerLevel) cat.level();
        level.sendParticles(
                ParticleTypes.SOUL,
                cat.getX(),
                cat.getY() + 0.5,
                cat.getZ(),
                30,
                0.5,
                0.5,
                0.5,
                0.05
        );
        level.playSound(
                null,
                cat.getX(),
                cat.getY(),
                cat.getZ(),
                SoundEvents.SOUL_ESCAPE,
                SoundSource.NEUTRAL,
                1.8f,
                1.0f
        );
        ServerPlayer owner = cat.getServerOwner();
        if (owner != null) {
            ModCriteria.CAT_RESPAWN.trigger(owner);
            if (ModConfig.INSTANCE.notifs.catRevivedNotif) {
                MessageUtil.send(
                        owner,
                        Component.translatable("notification.cozys-improved-cats.cat_revived",
                                StringUtil.getColoredNameForChat(cat)),
                        true
                );
            }
        }
    }

    /**
     * Three checks in order: every block within one block of the box is loaded, the box is inside
     * the world border with no collisions, and no block from just under the feet up through the
     * box is a hazard or holds fluid.
     */
    private static boolean safe(ServerLevel level, ImprovedCatEntity cat) {
        AABB box = cat.getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX - 1.0, box.minY - 1.0, box.minZ - 1.0),
                BlockPos.containing(box.maxX + 1.0, box.maxY + 1.0, box.maxZ + 1.0)
        )) {
            if (!loaded(level, pos)) return false;
        }
        if (!level.getWorldBorder().isWithinBounds(box) || !level.noCollision(cat)) return false;
        for (BlockPos pos : BlockPos.betweenClosed(
                BlockPos.containing(box.minX, box.minY - 0.01D, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ)
        )) {
            BlockState block = level.getBlockState(pos);
            if (hazard(block) || !block.getFluidState().isEmpty()) return false;
        }
        return true;
    }

    /**
     * Blocks that rule out a spot, both as a support and inside or just under the cat's box.
     */
    private static boolean hazard(BlockState state) {
        return state.is(BlockTags.FIRE)
                || state.is(BlockTags.CAMPFIRES)
                || state.is(BlockTags.PORTALS)
                || state.is(Blocks.MAGMA_BLOCK)
                || state.is(Blocks.CACTUS)
                || state.is(Blocks.SWEET_BERRY_BUSH)
                || state.is(Blocks.POWDER_SNOW)
                || state.is(Blocks.WITHER_ROSE);
    }
}
