package net.obvinex.cozysimprovedcats.entity.behavior;

import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatOwnership;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Recovery after an owner accidentally hurts his tamed cat. The hit is held against the owner
 * until he sneaks and uses wheat on the cat. Recovering ends a retaliation against him, and the
 * cat's target goals may not take him up again for that hit. While
 * toggles.accidentalAttackRecoveryEnabled is off nothing is held and every target goal runs as
 * it would without this class.
 */
public final class CatAttackRecovery {
    /** Each name, lower-cased, ends the action-bar key recovery.cozys-improved-cats.&lt;name&gt;. */
    public enum Result {
        RECOVERED,
        DISABLED,
        NOT_OWNER,
        NOT_ATTACKED
    }

    private final ImprovedCatEntity cat;
    private final Supplier<Set<WrappedGoal>> targetGoals;
    /**
     * The owner whose landed hit the cat still holds against him.
     */
    private UUID attacker;
    /**
     * The owner whose hit was recovered. Kept while the cat still remembers being hurt by him, so
     * that memory cannot start a retaliation again.
     */
    private UUID forgiven;

    public CatAttackRecovery(ImprovedCatEntity cat, Supplier<Set<WrappedGoal>> targetGoals) {
        this.cat = cat;
        this.targetGoals = targetGoals;
    }

    private static boolean enabled() {
        return ModConfig.INSTANCE.toggles.accidentalAttackRecoveryEnabled;
    }

    private static boolean is(@Nullable LivingEntity entity, UUID id) {
        return entity != null && entity.getUUID().equals(id);
    }

    /** Forgets any held or recovered hit, as a freshly loaded cat has none. */
    public void reset() {
        attacker = null;
        forgiven = null;
    }

    /**
     * Hears only damage that landed. A hit from the owner of the tamed cat is held against him,
     * and it withdraws an earlier recovery.
     */
    public void damaged(DamageSource source, float amount) {
        if (enabled() && source.getEntity() instanceof Player player && CatOwnership.isOwner(cat, player)) {
            attacker = player.getUUID();
            forgiven = null;
        }
    }

    /**
     * Runs before the vanilla tick. Once the cat neither targets the owner nor remembers being
     * hurt by him, the hit has faded: there is nothing left to recover or to refuse.
     */
    public void beforeNativeTick() {
        if (attacker != null && !is(cat.getTarget(), attacker) && !is(cat.getLastHurtByMob(), attacker))
            attacker = null;
        if (forgiven != null && !is(cat.getLastHurtByMob(), forgiven))
            forgiven = null;
    }

    /**
     * Sees every target write before it is stored. A target other than the owner whose hit is
     * held (null included, as when a retaliation ends) lets that hit go at once.
     */
    public void targetWritten(@Nullable LivingEntity target) {
        if (attacker != null && !is(target, attacker)) attacker = null;
    }

    /**
     * The one decision over the cat's target goals: a retaliation start (starting) whose target
     * would be the recovered owner is skipped, and a goal may not continue while he is the
     * target. Everything else runs the goal's own start or continuation check. A skipped start
     * returns null; a refused continuation returns false.
     */
    @SuppressWarnings("unchecked")
    public <T> T fromTargetGoal(Goal goal, boolean starting, Supplier<T> original) {
        if (forgiven == null || !enabled()
                || !is(starting ? cat.getLastHurtByMob() : cat.getTarget(), forgiven)) return original.get();
        return starting ? null : (T) Boolean.FALSE;
    }

    /**
     * Sneak + wheat on the server. Only the owner, and only while his hit is held. One wheat is
     * used. A running retaliation stops, which clears the target its goal holds.
     */
    public Result recover(Player player, InteractionHand hand) {
        if (!enabled()) return Result.DISABLED;
        if (!CatOwnership.isOwner(cat, player)) return Result.NOT_OWNER;
        if (attacker == null) return Result.NOT_ATTACKED;
        forgiven = attacker;
        attacker = null;
        player.getItemInHand(hand).consume(1, player);
        if (is(cat.getTarget(), forgiven)) {
            for (WrappedGoal goal : targetGoals.get()) {
                if (goal.isRunning()) goal.stop();
            }
            cat.setTarget(null);
        }
        return Result.RECOVERED;
    }
}
