/*
 * Declares a Mixin targeting class_1548 that adds no injections or members.
 */
package net.obvinex.cozysimprovedcats.mixin;

import net.minecraft.class_1548;

import org.spongepowered.asm.mixin.Mixin;

@Mixin({class_1548.class})
public abstract class MixinCreeperEntity {
}
