// Stand-in for net.minecraft.world.entity.animal.feline.CatSoundVariants (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.feline;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;

/** The vanilla cat voices. */
public final class CatSoundVariants {
    public static final ResourceKey<CatSoundVariant> CLASSIC = ResourceKey.create(Registries.CAT_SOUND_VARIANT,
            Identifier.withDefaultNamespace("classic"));

    private CatSoundVariants() {
    }

    public static void bootstrap(Registry<CatSoundVariant> registry) {
        CatSoundVariant.CatSoundSet sounds = new CatSoundVariant.CatSoundSet(SoundEvents.CAT_AMBIENT, SoundEvents.CAT_PURR,
                SoundEvents.CAT_HURT, SoundEvents.CAT_DEATH, SoundEvents.CAT_EAT);
        registry.register(CLASSIC, new CatSoundVariant(sounds, sounds));
    }
}
