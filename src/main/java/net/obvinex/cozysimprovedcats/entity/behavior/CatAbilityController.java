package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Per-cat ability state, read and written by the stateless class handlers through
 * ImprovedCatEntity. Nothing here is saved, so a loaded cat starts with no cooldown.
 */
public final class CatAbilityController {
    private int cooldown;
    private int dreamerXp;
    /**
     * Starts negative: GuardianHandler reads a negative value as "no baseline yet".
     */
    private float guardianOwnerHealth = -1f;

    public int cooldown() { return cooldown; }
    public void cooldown(int ticks) { cooldown = ticks; }
    public int dreamerXp() { return dreamerXp; }
    public void dreamerXp(int value) { dreamerXp = value; }
    public float guardianOwnerHealth() { return guardianOwnerHealth; }
    public void guardianOwnerHealth(float health) { guardianOwnerHealth = health; }

    /**
     * Floors at 0, so a finished cooldown stays finished.
     */
    public void decrementCooldown() {
        if (cooldown > 0) cooldown--;
    }

    /** Runs the cat's class handler; called on every server tick. */
    public void tick(ImprovedCatEntity cat) {
        cat.getCatClass().behavior().tick(cat);
    }

    /**
     * The common gate for every class ability: a live, readable, tame cat on the server with a
     * live player owner. With behavior.abilityRange above 0 the owner must also be in the same
     * level and within that range; 0 or less disables the limit, as WitchlingHandler reads it.
     */
    public static boolean eligible(ImprovedCatEntity cat) {
        if (cat.level().isClientSide() || !cat.hasReadableData() || !cat.isAlive() || !cat.isTame()
                || !(cat.getOwner() instanceof Player owner) || !owner.isAlive()) return false;
        float range = ModConfig.INSTANCE.behavior.abilityRange;
        return range <= 0 || owner.level() == cat.level() && cat.distanceToSqr(owner) <= range * range;
    }
}
