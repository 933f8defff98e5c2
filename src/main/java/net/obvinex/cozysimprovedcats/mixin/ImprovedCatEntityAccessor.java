/*
 * Mixin interface that lets callers invoke class_1451's setCollarColor as setCC, passing a
 * class_1767.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.minecraft.class_1451;
import net.minecraft.class_1767;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1451.class)
public interface ImprovedCatEntityAccessor {
  @Invoker("setCollarColor")
  void setCC(class_1767 dyeColor);
}
