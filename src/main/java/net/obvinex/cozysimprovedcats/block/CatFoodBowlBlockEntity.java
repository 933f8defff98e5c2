/*
 * Holds a cat food bowl's three-slot inventory, its owner and an identity UUID, feeds nearby tamed
 * cats from it, and keeps the block's FULLNESS property in step with how full the slots are. Data
 * is saved through the Saved codec under a "cozy_bowl" key. If a load fails, a copy of the whole
 * raw tag is kept in protectedData and the bowl reads as unreadable. Feeding, recovery and drops
 * then do nothing, and saving writes that raw tag back unchanged. Lifecycle hooks keep the bowl
 * registered with CatBowlIndex, and a successful load schedules a one-tick reconciliation.
 */
package net.obvinex.cozysimprovedcats.block;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.CozysImprovedCats;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.entity.behavior.CatBowlSeeking;
import net.obvinex.cozysimprovedcats.entity.behavior.CatFeeding;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatBowlIndex;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.obvinex.cozysimprovedcats.restoration.NativeBowlMigration;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.minecraft.SharedConstants;
import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class CatFoodBowlBlockEntity extends BlockEntity {
    /**
     * Version-2 stored shape. The version field must be exactly 2, and items must hold exactly
     * three stacks, with empty stacks allowed by OPTIONAL_CODEC. Overflow may be absent (read as
     * empty) or hold 0 to 6 entries, and native_data_version reads as 0 when absent. Any
     * out-of-range field makes parsing fail, which loadAdditional turns into protected mode.
     */
    private record Saved(
            int version, UUID id, Optional<UUID> owner, List<ItemStack> stacks, List<ItemStack> overflow, int gameVersion)
    {
        private static final Codec<Saved> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.intRange(2, 2).fieldOf("version").forGetter(Saved::version),
                UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Saved::id),
                UUIDUtil.STRING_CODEC.optionalFieldOf("owner").forGetter(Saved::owner),
                ItemStack.OPTIONAL_CODEC.listOf(3, 3).fieldOf("items").forGetter(Saved::stacks),
                ItemStack.OPTIONAL_CODEC.listOf(0, 6).optionalFieldOf("overflow", List.of()).forGetter(Saved::overflow),
                Codec.INT.optionalFieldOf("native_data_version", 0).forGetter(Saved::gameVersion)
        ).apply(instance, Saved::new));
    }

    /**
     * Reads and writes the block entity's whole compound as-is, so an unparsable payload can be
     * kept and stored again without interpreting it.
     */
    private static final MapCodec<CompoundTag> RAW = MapCodec.assumeMapUnsafe(CompoundTag.CODEC);
    private UUID id = UUID.randomUUID();
    private UUID owner;
    /**
     * Makes initialize one-shot; loadAdditional resets it to false.
     */
    private boolean placed;
    /**
     * While true, slot changes made during a load neither mark the entity dirty nor rewrite the
     * block state.
     */
    private boolean loading;
    /**
     * Set only by a successful load of a cozy_bowl payload and cleared by
     * reconcileLoadedInventory.
     */
    private boolean reconcilePending;
    private CompoundTag protectedData;
    private final ArrayList<ItemStack> overflow = new ArrayList<>();
    /**
     * Both transfer checks return false, so container transfers that consult them cannot move
     * items in or out. This class changes the slots directly instead.
     */
    private final SimpleContainer inventory = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            super.setChanged();
            // Forwards slot changes to the block entity, which marks it dirty and recomputes
            // FULLNESS, except during a load.
            if (!loading) CatFoodBowlBlockEntity.this.setChanged();
        }

        @Override
        public boolean canPlaceItem(final int slot, final ItemStack stack) {
            return false;
        }

        @Override
        public boolean canTakeItem(final Container target, final int slot, final ItemStack stack) {
            return false;
        }
    };

    public CatFoodBowlBlockEntity(final BlockPos pos, final BlockState state) {
        super(ModBlocks.CAT_FOOD_BOWL_ENTITY, pos, state);
    }

    public UUID identity() {
        return this.id;
    }

    public Optional<UUID> owner() {
        return Optional.ofNullable(this.owner);
    }

    public boolean readable() {
        return this.protectedData == null;
    }

    public Container inventory() {
        return this.inventory;
    }

    public int overflowStacks() {
        return this.readable() ? this.overflow.size() : 0;
    }

    /**
     * Moves overflow stacks into the player's inventory and returns how many items moved. It
     * returns 0 when the player is not authorized, the call is off the server thread, or
     * RestorationMaintenance blocks the level. A fully placed stack is removed without advancing
     * the index, because later entries shift down. Example: overflow of 20 and 10 with room for 25
     * removes the first stack, keeps 5 of the second and returns 25.
     */
    public int recoverStoredFood(final Player player) {
        if (!this.authorized(player)
                || !this.level.getServer().isSameThread()
                || RestorationMaintenance.blocked(this.level)) return 0;
        var moved = 0;
        for (var index = 0; index < this.overflow.size(); ) {
            var remaining = this.overflow.get(index).copy();
            var before = remaining.getCount();
            insertRecovery(player.getInventory(), remaining);
            moved += before - remaining.getCount();
            if (remaining.isEmpty()) this.overflow.remove(index);
            else this.overflow.set(index++, remaining);
        }
        // Both sides are marked dirty only when something actually moved.
        if (moved > 0) {
            this.setChanged();
            player.getInventory().setChanged();
        }
        return moved;
    }

    /**
     * Works in two passes over the main inventory slots, changing remaining in place. The first
     * pass tops up stacks of the same item and components, and the second fills empty slots, so
     * partial stacks merge before new slots are used. Example: with a limit of 64 and a slot
     * holding 60, a remaining count of 10 puts 4 there and carries 6 on.
     */
    private static void insertRecovery(final Inventory inventory, final ItemStack remaining) {
        for (var pass = 0; pass < 2 && !remaining.isEmpty(); pass++) {
            for (var slot = 0; slot < Inventory.INVENTORY_SIZE && !remaining.isEmpty(); slot++) {
                var current = inventory.getItem(slot);
                if (pass == 0 && (current.isEmpty() || !ItemStack.isSameItemSameComponents(current, remaining))
                        || pass == 1 && !current.isEmpty()) continue;
                var limit = Math.min(inventory.getMaxStackSize(remaining), remaining.getMaxStackSize()) - current.getCount();
                var amount = Math.min(limit, remaining.getCount());
                // A slot that is already at its limit gives zero or less and is skipped.
                if (amount <= 0) continue;
                if (current.isEmpty()) inventory.setItem(slot, remaining.copyWithCount(amount));
                else current.grow(amount);
                remaining.shrink(amount);
            }
        }
    }

    /**
     * Asks only whether the food is a kind CatFeeding accepts. hasEffectiveFood instead asks
     * whether it would nourish the given cat.
     */
    public boolean hasSupportedFood() {
        if (!this.readable() || this.isRemoved()) return false;
        for (final var stack : this.inventory) {
            if (CatFeeding.supported(stack)) return true;
        }
        return false;
    }

    public boolean hasEffectiveFood(final ImprovedCatEntity cat) {
        if (!this.readable() || this.isRemoved()) return false;
        for (final var stack : this.inventory) {
            if (CatFeeding.canNourish(cat, stack)) return true;
        }
        return false;
    }

    /**
     * Passes only for the recorded owner, in the same server level and within a squared distance
     * of 64 (8 blocks) from the block center. The data must have loaded cleanly and this instance
     * must still be the one at its position. A bowl without an owner authorizes nobody.
     */
    public boolean authorized(final Player player) {
        return this.readable()
                && this.level instanceof ServerLevel
                && player.level() == this.level
                && !this.isRemoved()
                && this.owner != null
                && this.owner.equals(player.getUUID())
                && this.worldPosition.distToCenterSqr(player.position()) <= 64.0
                && this.level.getBlockEntity(this.worldPosition) == this;
    }

    /**
     * Runs only on the first server-side call for a readable bowl. It records the owner, where
     * null throws, draws a new identity, marks the entity dirty and registers it.
     */
    public void initialize(final UUID placingOwner) {
        if (this.placed || !this.readable() || !(this.level instanceof ServerLevel)) return;
        this.placed = true;
        this.owner = Objects.requireNonNull(placingOwner);
        this.id = UUID.randomUUID();
        this.setChanged();
        CatBowlIndex.register(this);
    }

    @Override
    public void setLevel(final Level level) {
        // Unregisters only when the level really changes, then registers again and asks for
        // reconciliation if a load left it pending.
        if (this.level != level) CatBowlIndex.remove(this);
        super.setLevel(level);
        CatBowlIndex.register(this);
        this.scheduleReconciliation();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        CatBowlIndex.register(this);
        this.scheduleReconciliation();
    }

    @Override
    public void setRemoved() {
        CatBowlIndex.remove(this);
        super.setRemoved();
    }

    /**
     * Asks for a block tick at this position one tick later, only when a successful load is
     * pending reconciliation on a server level.
     */
    private void scheduleReconciliation() {
        if (this.reconcilePending && this.readable() && this.level instanceof ServerLevel server) {
            server.scheduleTick(this.worldPosition, ModBlocks.CAT_FOOD_BOWL, 1);
        }
    }

    /**
     * Clears the pending flag and calls setChanged, which marks the entity dirty and computes
     * FULLNESS from the loaded slots, since that step is skipped while loading. The guards make it
     * act only for the live, readable instance at its position.
     */
    void reconcileLoadedInventory() {
        if (!this.reconcilePending || !this.readable()
                || this.isRemoved() || !(this.level instanceof ServerLevel)
                || this.level.getBlockEntity(this.worldPosition) != this) return;
        this.reconcilePending = false;
        this.setChanged();
    }

    /**
     * Guards require the server thread, a live tamed cat that isn't sitting and has the bowl's
     * owner, and a squared distance of at most 4.0 from the block center. The bowl must also pass
     * the CatBowlSeeking visibility check. Slots are tried in order 0 to 2, and the first whose
     * food feed reports as effective loses one item and fires feedback. Only that path returns
     * true.
     */
    public boolean tryFeed(final ImprovedCatEntity cat) {
        if (!(this.level instanceof ServerLevel server)
                || !server.getServer().isSameThread()
                || !this.readable()
                || this.isRemoved()
                || this.level.getBlockEntity(this.worldPosition) != this
                || cat.level() != this.level
                || !cat.hasReadableData()
                || !cat.isAlive()
                || cat.isRemoved()
                || !cat.isTame()
                || cat.isOrderedToSit()
                || this.owner == null
                || !this.owner.equals(CatOwnership.ownerId(cat).orElse(null))
                || this.worldPosition.distToCenterSqr(cat.position()) > 4.0
                || !CatBowlSeeking.visible(cat, this.worldPosition)) return false;
        for (var slot = 0; slot < 3; slot++) {
            final var held = this.inventory.getItem(slot);
            if (!CatFeeding.supported(held)) continue;
            final var result = CatFeeding.feed(cat, held, CatFeeding.Source.BOWL, null);
            if (!result.effective()) continue;
            // The item is taken before removeItem, because removing the last one can leave held
            // empty.
            final var item = held.getItem();
            this.inventory.removeItem(slot, 1);
            CatFeeding.feedback(cat, item, this.worldPosition);
            final var player = cat.getServerOwner();
            // The advancement fires only when getServerOwner returns a player.
            if (player != null) ModCriteria.BOWL_MEAL.trigger(player);
            return true;
        }
        return false;
    }

    /**
     * Fullness is the sum over stacks of count divided by max stack size, rounded up and clamped
     * to 0 to 3. Example: 16 of a 64-stack plus a full stack gives 1.25, which becomes 2. The
     * block state is written only when the bowl block is present and the value differs.
     */
    @Override
    public void setChanged() {
        super.setChanged();
        if (!(this.level instanceof ServerLevel)
                || this.loading
                || !this.readable()
                || this.isRemoved()
                || this.level.getBlockEntity(this.worldPosition) != this) return;
        double units = 0;
        for (final var stack : this.inventory) {
            if (!stack.isEmpty()) units += stack.getCount() / (double) Math.max(1, stack.getMaxStackSize());
        }
        final var fullness = Math.clamp((int) Math.ceil(units), 0, 3);
        final var state = this.level.getBlockState(this.worldPosition);
        if (!state.is(ModBlocks.CAT_FOOD_BOWL) || state.getValue(CatFoodBowlBlock.FULLNESS) == fullness) return;
        this.level.setBlockAndUpdate(this.worldPosition, state.setValue(CatFoodBowlBlock.FULLNESS, fullness));
    }

    /**
     * Resets all state, then parses the cozy_bowl compound after NativeBowlMigration upgrades it.
     * A migration-failure marker or any parse error copies the raw tag into protectedData and
     * empties the slots. A tag without cozy_bowl returns early and leaves a blank, unowned bowl,
     * but the finally block still registers it.
     */
    @Override
    protected void loadAdditional(final ValueInput input) {
        super.loadAdditional(input);
        this.loading = true;
        this.protectedData = null;
        this.placed = false;
        this.owner = null;
        this.reconcilePending = false;
        CatBowlIndex.remove(this);
        this.inventory.clearContent();
        this.overflow.clear();
        var migrated = false;
        // This read sits outside the try, so an exception here reaches the caller instead of
        // protecting the data.
        var raw = input.read(RAW).orElseThrow(() -> new IllegalArgumentException("Cannot preserve bowl input"));
        try {
            if (raw.contains("cozy_bowl_migration_failure")) {
                throw new IllegalArgumentException("Bowl migration is unresolved; original inventory is protected");
            }
            if (!raw.contains("cozy_bowl")) return;
            var bowl = raw.getCompound("cozy_bowl")
                    .orElseThrow(() -> new IllegalArgumentException("Wrong-type bowl payload"));
            var current = NativeBowlMigration.upgradeCurrent(bowl);
            final var saved = Saved.CODEC.parse(
                    RegistryOps.create(NbtOps.INSTANCE, input.lookup()), current).getOrThrow();
            // When the upgrade changed the payload, the finally block marks the entity dirty so
            // the upgraded form gets saved.
            migrated = !current.equals(bowl);
            this.reconcilePending = true;
            this.id = saved.id();
            this.owner = saved.owner().orElse(null);
            for (var slot = 0; slot < 3; slot++) this.inventory.setItem(slot, saved.stacks().get(slot).copy());
            // Empty overflow entries are dropped, so recovery sees only real stacks.
            saved.overflow().stream().filter(stack -> !stack.isEmpty()).forEach(stack -> this.overflow.add(stack.copy()));
        } catch (final RuntimeException exception) {
            this.protectedData = raw.copy();
            this.inventory.clearContent();
            this.overflow.clear();
            CozysImprovedCats.LOGGER.error("Cat bowl data protected without resetting contents: {}", exception.getMessage());
        } finally {
            this.loading = false;
            CatBowlIndex.register(this);
            if (migrated && this.readable()) this.setChanged();
            this.scheduleReconciliation();
        }
    }

    @Override
    protected void saveAdditional(final ValueOutput output) {
        // Protected data skips the base save and stores the raw tag exactly as it was read.
        if (!this.readable()) {
            output.store(RAW, this.protectedData);
            return;
        }
        super.saveAdditional(output);
        // Writes copies of the slots and overflow, plus the running game's data version.
        output.store("cozy_bowl", Saved.CODEC, new Saved(
                2, this.id, Optional.ofNullable(this.owner),
                this.inventory.getItems().stream().map(ItemStack::copy).toList(),
                this.overflow.stream().map(ItemStack::copy).toList(),
                SharedConstants.getCurrentVersion().dataVersion().version()));
    }

    @Override
    public void preRemoveSideEffects(final BlockPos pos, final BlockState state) {
        CatBowlIndex.remove(this);
        // Protected bowls drop nothing, because their items were never loaded into the slots or
        // overflow.
        if (this.level instanceof ServerLevel && this.readable()) {
            final var drops = new ArrayList<>(this.inventory.removeAllItems());
            drops.addAll(this.overflow);
            this.overflow.clear();
            drops.forEach(stack -> Containers.dropItemStack(
                    this.level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        super.preRemoveSideEffects(pos, state);
    }
}
