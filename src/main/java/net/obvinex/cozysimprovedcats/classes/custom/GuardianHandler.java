/*
 * Shields a guardian cat's owner with resistance when the owner loses health. Each tick counts
 * down the cooldown. Every tenth tick, offset by entity id, it scans for creepers and phantoms to
 * set the glowing tag and for monsters to grow affinity. Activation compares the owner's health
 * with the value last stored on the cat, so damage is detected between consecutive checks. A
 * successful activation starts an affinity-based cooldown, optionally notifies the owner, fires
 * the advancement trigger and counts the use.
 */
package net.obvinex.cozysimprovedcats.classes.custom;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.classes.CatClassHandler;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.obvinex.cozysimprovedcats.util.StringUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.player.Player;

public class GuardianHandler implements CatClassHandler {

    /**
     * Each cat scans once per this many ticks.
     */
    private static final int SCAN_INTERVAL_TICKS = 10;
    @Override
    public void tick(ImprovedCatEntity cat) {
        cat.decrementAbilityCooldown();

        // Stagger detection work across cats to reduce entity-scan spikes.
        if (shouldScan(cat)) {
            boolean creepersNearby = hasNearbyCreepers(cat);
            boolean phantomsNearby = hasNearbyPhantoms(cat);
            // Updated only on scan ticks, so the tag keeps its value for up to nine ticks after
            // the mobs leave.
            cat.setGlowingTag(creepersNearby || phantomsNearby);

            updateAffinity(cat);
        }

        // Runs every tick, not only on scan ticks, so health drops are seen promptly.
        if (cat.ableToUseAbility()) tryActivateAbility(cat);
    }

    @Override
    public boolean tryActivateAbility(ImprovedCatEntity cat) {
        // While on cooldown the stored health is not refreshed, so the first check afterwards
        // compares against the health recorded at the last activation.
        if (!canUseAbility(cat)) return false;

        Player owner = (cat.getOwner() instanceof Player p) ? p : null;
        if (owner == null) return false;

        float currentOwnerHealth = owner.getHealth();
        // A negative stored value marks tracking as not yet started; that first call only records
        // the health.
        float lastOwnerHealth = cat.getGuardianLastOwnerHealth();

        // Initialize tracking on first eligible tick.
        if (lastOwnerHealth < 0f) {
            cat.setGuardianLastOwnerHealth(currentOwnerHealth);
            return false;
        }

        // Healing or no change just moves the baseline, so only a drop since the previous check
        // activates.
        if (currentOwnerHealth >= lastOwnerHealth) {
            cat.setGuardianLastOwnerHealth(currentOwnerHealth);
            return false;
        }

        // Owner took damage since the last check.
        cat.setGuardianLastOwnerHealth(currentOwnerHealth);

        int affinity = cat.getAffinityLevel();
        // Level 1 and any level outside 2 to 5 get 75 ticks; level 5 gets 250 ticks, which is 12.5
        // seconds.
        int duration = switch (affinity) {
            case 2 -> 100;
            case 3 -> 150;
            case 4 -> 200;
            case 5 -> 250;
            default -> 75;
        };

        // Amplifier 0 is Resistance I; level 5 reaches Resistance III.
        int amplifier = switch (affinity) {
            case 3, 4 -> 1;
            case 5 -> 2;
            default -> 0;
        };

        owner.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, duration, amplifier));
        cat.setAbilityCooldown(getCooldownTicks(affinity));

        if (ModConfig.INSTANCE.notifs.catAbilityNotif){
            // The message shows the cooldown in seconds at 20 ticks each, e.g. 12000 ticks at
            // level 3 shows 600.
            MessageUtil.send(
                    owner,
                    Component.translatable("class.cozys-improved-cats.guardian.ability",
                                    StringUtil.getColoredNameForChat(cat),
                                    Component.literal(String.valueOf(getCooldownTicks(affinity) / 20))
                                            .withStyle(Style.EMPTY.withColor(0xFFAA00)))
                            .withStyle(Style.EMPTY.withColor(0xFFFFFF)),
                    true
            );
        }

        ServerPlayer serverOwner = cat.getServerOwner();
        if (serverOwner != null) {
            ModCriteria.ABILITY_GUARDIAN.trigger(serverOwner);
        }
        cat.incrementAbilityCount();

        return true;
    }

    private boolean hasNearbyPhantoms(ImprovedCatEntity cat){
        int phantomDetectRadius = ModConfig.INSTANCE.classes.guardianPhantomDetectionRadius;
        return !cat.level().getEntitiesOfClass(Phantom.class, cat.getBoundingBox().inflate(phantomDetectRadius), e -> true).isEmpty();
    }

    private boolean hasNearbyCreepers(ImprovedCatEntity cat){
        int radius = ModConfig.INSTANCE.classes.guardianCreeperDetectionRadius;
        return !cat.level().getEntitiesOfClass(Creeper.class, cat.getBoundingBox().inflate(radius), e -> true).isEmpty();
    }

    private boolean canUseAbility(ImprovedCatEntity cat) {
        return cat.getRemainingAbilityCooldown() <= 0;
    }

    @Override
    public void updateAffinity(ImprovedCatEntity cat) {
        // Counts any Mob that is a Monster within 8 blocks, independent of the configured creeper
        // and phantom radii. Because this runs only on scan ticks, the 10 xp is granted at most
        // once per 10 ticks.
        boolean hostileNearby = !cat.level().getEntitiesOfClass(Mob.class, cat.getBoundingBox().inflate(8), e -> e instanceof Monster).isEmpty();

        if (hostileNearby) {
            cat.incrementAffinityXp(10);
        }
    }

    private static boolean shouldScan(ImprovedCatEntity cat) {
        long time = cat.level().getGameTime();
        // Adding the entity id spreads cats over ten phases: a cat with id 7 scans when the game
        // time is 3, 13, 23 and so on.
        return ((time + cat.getId()) % SCAN_INTERVAL_TICKS) == 0;
    }

    /**
     * Each affinity level cuts 1200 ticks from the cooldown, from 14400 at level 1 to 9600 at
     * level 5; any other level gets 16000.
     */
    private int getCooldownTicks(int affinity){
        return switch (affinity){
            case 1 -> 14400;
            case 2 -> 13200;
            case 3 -> 12000;
            case 4 -> 10800;
            case 5 -> 9600;
            default -> 16000;
        };
    }
}
