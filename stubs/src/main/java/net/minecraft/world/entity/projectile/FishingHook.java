// Stand-in for net.minecraft.world.entity.projectile.FishingHook (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Map;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

/**
 * A fishing rod's bobber. Cast from its owner's eyes along the look, it flies and falls until it is in water or on a
 * block. In water a fish comes: lured after 100 to 600 ticks, it swims up for 20 to 80 ticks, then nibbles for 20 to
 * 40 ticks. Reeled in while a fish nibbles, the hook rolls the fishing loot table as the looted entity, and the catch
 * flies to its owner.
 */
public class FishingHook extends Entity {
    private Player owner;
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player owner, Level level) {
        this(EntityTypes.FISHING_BOBBER, level);
        this.owner = owner;
        snapTo(owner.getX(), owner.getEyeY(), owner.getZ(), owner.getYRot(), owner.getXRot());
        setDeltaMovement(owner.getViewVector(1.0F).scale(0.6));
        owner.fishing = this;
    }

    /** A fish is biting: reeling in now catches it. */
    public boolean isNibbling() {
        return nibble > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (owner == null || owner.isRemoved() || !owner.isAlive() || distanceToSqr(owner) > 1024.0
                || !owner.getMainHandItem().is(Items.FISHING_ROD) && !owner.getOffhandItem().is(Items.FISHING_ROD)) {
            discard();
        } else if (isInWater()) {
            setDeltaMovement(Vec3.ZERO);
            if (level() instanceof ServerLevel) catchingFish();
        } else if (!onGround()) {
            move(getDeltaMovement());
            setDeltaMovement(getDeltaMovement().scale(0.92).add(0.0, -0.03, 0.0));
        }
    }

    private void catchingFish() {
        if (nibble > 0) {
            if (--nibble == 0) timeUntilLured = timeUntilHooked = 0;
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked == 0) nibble = 20 + getRandom().nextInt(21);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured == 0) timeUntilHooked = 20 + getRandom().nextInt(61);
        } else {
            timeUntilLured = 100 + getRandom().nextInt(501);
        }
    }

    /** Reels the hook in, which is then gone; what it costs the rod: 1 for a catch, 2 from the ground, else 0. */
    public int retrieve(ItemStack rod) {
        int damage = onGround() ? 2 : 0;
        if (level() instanceof ServerLevel level && nibble > 0) {
            LootContext context = new LootContext(level, Map.of(LootContextParams.ORIGIN, position(), LootContextParams.TOOL, rod,
                    LootContextParams.THIS_ENTITY, this), BuiltInLootTables.FISHING.identifier());
            for (ItemStack stack : level.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(context)) {
                ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
                Vec3 toOwner = owner.position().subtract(position());
                item.setDeltaMovement(toOwner.x * 0.1, toOwner.y * 0.1 + Math.sqrt(toOwner.length()) * 0.08, toOwner.z * 0.1);
                level.addFreshEntity(item);
            }
            damage = 1;
        }
        discard();
        return damage;
    }

    @Override
    public void remove(RemovalReason reason) {
        if (owner != null && owner.fishing == this) owner.fishing = null;
        super.remove(reason);
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }
}
