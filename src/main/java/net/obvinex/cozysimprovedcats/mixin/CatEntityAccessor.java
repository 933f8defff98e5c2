/*
 * Mixin accessor and invokers that let other code read Cat's tempt goal and call its collar,
 * variant and sound members by casting a Cat to this interface.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.feline.CatSoundVariant;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.item.DyeColor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

// Exposes Cat's private tempt goal, collar, variant and sound members.
@Mixin(Cat.class)
public interface CatEntityAccessor {
    /**
     * Returns the goal object held in Cat's temptGoal field itself.
     */
    @Accessor("temptGoal")
    TemptGoal cozycats$getNativeTemptGoal();

    @Invoker("setCollarColor")
    void setCollarColorInvoked(DyeColor color);

    @Invoker("getVariant")
    Holder<CatVariant> getVariantInvoked();

    @Invoker("setVariant")
    void setVariantInvoked(Holder<CatVariant> variant);

    @Invoker("getSoundVariant")
    Holder<CatSoundVariant> getSoundVariantInvoked();

    @Invoker("setSoundVariant")
    void setSoundVariantInvoked(Holder<CatSoundVariant> soundVariant);

    @Invoker("getSoundSet")
    CatSoundVariant.CatSoundSet getSoundSetInvoked();
}
