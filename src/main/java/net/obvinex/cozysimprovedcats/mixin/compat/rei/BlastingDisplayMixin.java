/*
 * Replaces the serializer that REI's default blasting display reports with
 * CozyBlastingDisplay.SERIALIZER whenever the display's location is in the cozys-improved-cats
 * namespace. Displays with another namespace or no location keep the serializer REI returned.
 */
package net.obvinex.cozysimprovedcats.mixin.compat.rei;

import java.util.Optional;

import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.display.DisplaySerializer;

import net.obvinex.cozysimprovedcats.compat.rei.CozyBlastingDisplay;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "me.shedaniel.rei.plugin.common.displays.cooking.DefaultBlastingDisplay", remap = false)
public abstract class BlastingDisplayMixin {
    @Inject(method = "getSerializer", at = @At("RETURN"), cancellable = true)
    private void cozycats$preserveBlasting(CallbackInfoReturnable<DisplaySerializer<? extends Display>> cir) {
        // The mixin is merged into the target class, so this cast depends on that class
        // implementing Display.
        Optional<Identifier> location = ((Display) this).getDisplayLocation();
        // An empty location leaves REI's result in place, and orElseThrow cannot throw once
        // isPresent has passed.
        if (location.isPresent() && location.orElseThrow().getNamespace().equals("cozys-improved-cats")) {
            cir.setReturnValue(CozyBlastingDisplay.SERIALIZER);
        }
    }
}
