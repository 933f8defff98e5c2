package net.obvinex.cozysimprovedcats.item.custom;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Cooked ancient fish. The regeneration is checked against ModConfig on every meal, so
 * cookedAncientFishEffects applies without a restart, unlike the food values.
 */
public final class AncientCookedFishItem extends Item {
    private final int effectTicks;

    public AncientCookedFishItem(Properties properties, int effectTicks) {
        super(properties);
        this.effectTicks = effectTicks;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Effects are only applied on the server.
        if (!level.isClientSide() && ModConfig.INSTANCE.ancientFish.cookedAncientFishEffects) {
            entity.addEffect(new MobEffectInstance(MobEffects.REGENERATION, effectTicks, 0));
        }
        return super.finishUsingItem(stack, level, entity);
    }
}
