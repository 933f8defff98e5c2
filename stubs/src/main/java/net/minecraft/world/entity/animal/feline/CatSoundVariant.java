// Stand-in for net.minecraft.world.entity.animal.feline.CatSoundVariant (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

/** A cat voice: one sound set for adults, one for kittens (data-driven in the game). */
public record CatSoundVariant(CatSoundSet adultSounds, CatSoundSet babySounds) {
    public record CatSoundSet(Holder<SoundEvent> ambientSound, Holder<SoundEvent> purrSound, Holder<SoundEvent> hurtSound,
            Holder<SoundEvent> deathSound, Holder<SoundEvent> eatSound) {
    }
}
