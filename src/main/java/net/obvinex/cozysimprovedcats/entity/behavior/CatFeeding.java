/*
 * Decides whether an item can feed a tamed cat and applies the meal. supported, restoration and
 * canNourish are checks with no side effects. feed validates the request, caps hunger at 100,
 * returns a bowl for bowl meals and writes the new care state. It returns a Meal describing the
 * hunger before and after. feedback plays the eating sound and item particles but is not called by
 * feed. Only MANUAL feeding goes through the permission check.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.entity.state.CatFeatureState;
import net.obvinex.cozysimprovedcats.entity.state.CatPermissions;
import net.obvinex.cozysimprovedcats.mixin.CatEntityAccessor;
import net.obvinex.cozysimprovedcats.util.CatFoodTags;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class CatFeeding {
    public enum Source { MANUAL, BOWL, DROPPED }
    /**
     * effective is true only if hunger actually rose. A rejected feed reports before equal to
     * after, so it reads false.
     */
    public record Meal(boolean favorite, double hungerBefore, double hungerAfter) { public boolean effective() { return hungerAfter > hungerBefore; } }
    private CatFeeding() {}

    public static boolean supported(ItemStack stack) { return !stack.isEmpty() && stack.is(CatFoodTags.FOOD); }
    public static double restoration(ImprovedCatEntity cat, ItemStack stack) { return cat.isFavoriteFood(stack) ? ModConfig.INSTANCE.hunger.favoriteFoodRestoration : ModConfig.INSTANCE.hunger.normalFoodRestoration; }
    /**
     * On the server only, plays the baby or adult eat sound from the cat's variant and sprays five
     * item particles of the food.
     */
    public static void feedback(ImprovedCatEntity cat, Item food, BlockPos position) { if (cat.level() instanceof ServerLevel server) { var variant = ((CatEntityAccessor)cat).getSoundVariantInvoked().value(); var sounds = cat.isBaby() ? variant.babySounds() : variant.adultSounds(); server.playSound(null, position, sounds.eatSound().value(), SoundSource.NEUTRAL, 0.8F, 1.0F); server.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, food), cat.getX(), cat.getY() + 0.25, cat.getZ(), 5, 0.1, 0.05, 0.1, 0.02); } }

    public static boolean canNourish(ImprovedCatEntity cat, ItemStack stack) {
        double before = cat.featureState().hunger();
        // False once hunger is full: a cat at 100 with restoration 20 gives min(100, 120) = 100,
        // which is not above 100.
        return supported(stack) && Math.min(100.0D, before + restoration(cat, stack)) > before;
    }

    public static Meal feed(ImprovedCatEntity cat, ItemStack stack, Source source, Player feeder) {
        double before = cat.featureState().hunger();
        // Rejects client-side calls, cats that are unreadable, dead or untamed, and unsupported
        // items. MANUAL feeding also needs a non-null feeder whom CatPermissions.care allows at
        // 8.0. BOWL and DROPPED skip that check, so their feeder may be null.
        if (cat.level().isClientSide() || !cat.hasReadableData() || !cat.isAlive() || !cat.isTame() || !supported(stack) || source == Source.MANUAL && (feeder == null || CatPermissions.care(cat, feeder, 8.0D) != CatPermissions.Decision.ALLOWED)) return new Meal(false, before, before);
        // For example, hunger 85 plus restoration 25 is capped at 100.
        boolean favorite = cat.isFavoriteFood(stack); double after = Math.min(100.0D, before + restoration(cat, stack));
        if (after > before) {
            // The bowl is dropped at the cat when there is no feeder or the feeder's inventory is
            // full. A feeder in instabuild mode gets no bowl.
            if (stack.is(CatFoodTags.BOWL_MEALS)) { ItemStack bowl = new ItemStack(Items.BOWL); if (feeder == null) cat.level().addFreshEntity(new ItemEntity(cat.level(), cat.getX(), cat.getY(), cat.getZ(), bowl)); else if (!feeder.getAbilities().instabuild && !feeder.getInventory().add(bowl)) cat.level().addFreshEntity(new ItemEntity(cat.level(), cat.getX(), cat.getY(), cat.getZ(), bowl)); }
            CatFeatureState state = cat.featureState();
            // Keeps depletionProgress and regenerationTicks, and passes 0 as the last care value.
            cat.restoreFeatureState(state.withCare(after, state.depletionProgress(), state.regenerationTicks(), 0));
        }
        // favorite is reported even when hunger did not change.
        return new Meal(favorite, before, after);
    }
}
