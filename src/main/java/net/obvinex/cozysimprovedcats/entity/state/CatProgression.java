/*
 * Holds one cat's affinity, bond, ability count and death count. Affinity and bond only grow
 * through gain, which keeps them between 0 and the configured level-five threshold, and they are
 * mapped to tiers 0 to 5 against config thresholds read on every call. The ability and death
 * counters stop at Integer.MAX_VALUE instead of wrapping, while the plain setters store any value
 * unchecked.
 */
package net.obvinex.cozysimprovedcats.entity.state;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.server.level.ServerPlayer;

/** Cat-scoped experience, interaction ability count, and death count. */
public final class CatProgression {
    private int affinity;
    private int bond;
    private int abilities;
    private int deaths;

    public int affinity() { return affinity; }
    public int bond() { return bond; }
    public int abilities() { return abilities; }
    public int deaths() { return deaths; }
    public void affinity(int value) { affinity = value; }
    public void bond(int value) { bond = value; }
    public void abilities(int value) { abilities = value; }
    public void deaths(int value) { deaths = value; }

    public void gainAffinity(int amount) {
        affinity = gain(affinity, amount, ModConfig.INSTANCE.catStats.affinityLevelFive);
    }

    public void gainBond(int amount) {
        bond = gain(bond, amount, ModConfig.INSTANCE.catStats.bondLevelFive);
    }

    public void recordAbility() { if (abilities < Integer.MAX_VALUE) abilities++; }
    public void recordDeath() { if (deaths < Integer.MAX_VALUE) deaths++; }

    private static int gain(int value, int amount, int maximum) {
        // The sum is widened to long so large amounts cannot overflow, and a negative maximum is
        // treated as 0. For example, value 90, amount 20 and maximum 100 give min(110, 100) = 100,
        // while amount -200 gives max(0, -110) = 0.
        return (int) Math.max(0L, Math.min((long) value + amount, Math.max(0, maximum)));
    }

    /** Current affinity tier from 0 through 5. */
    public int affinityLevel() {
        ModConfig.CatStatsConfig stats = ModConfig.INSTANCE.catStats;
        return level(affinity, stats.affinityLevelOne, stats.affinityLevelTwo, stats.affinityLevelThree, stats.affinityLevelFour, stats.affinityLevelFive);
    }

    public int bondLevel() {
        ModConfig.CatStatsConfig stats = ModConfig.INSTANCE.catStats;
        return level(bond, stats.bondLevelOne, stats.bondLevelTwo, stats.bondLevelThree, stats.bondLevelFour, stats.bondLevelFive);
    }

    /**
     * The highest threshold is checked first, so the result is the top tier whose threshold is
     * met. For example, value 30 with one = 10, two = 25 and three = 50 returns 2.
     */
    private static int level(int value, int one, int two, int three, int four, int five) {
        if (value >= five) return 5;
        if (value >= four) return 4;
        if (value >= three) return 3;
        if (value >= two) return 2;
        if (value >= one) return 1;
        return 0;
    }

    /**
     * Triggers every milestone the count has already passed, not only the one just crossed; 150
     * abilities triggers the first, ten and hundred criteria on each call. A null owner does
     * nothing.
     */
    public void awardAbilityMilestones(ServerPlayer owner) {
        if (owner == null) return;
        if (abilities > 0) ModCriteria.FIRST_ABILITY.trigger(owner);
        if (abilities > 9) ModCriteria.FIRST_TEN_ABILITIES.trigger(owner);
        if (abilities > 99) ModCriteria.FIRST_HUNDRED_ABILITIES.trigger(owner);
        if (abilities > 999) ModCriteria.FIRST_THOUSAND_ABILITIES.trigger(owner);
        if (abilities > 9_999) ModCriteria.FIRST_TEN_THOUSAND_ABILITIES.trigger(owner);
    }
}
