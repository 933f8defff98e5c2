// Stand-in for net.minecraft.world.effect.MobEffects (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla effects the mod uses. */
public final class MobEffects {
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", true, 0xFF9900);
    public static final Holder<MobEffect> GLOWING = register("glowing", false, 0x94A061);
    public static final Holder<MobEffect> LUCK = register("luck", true, 0x59C106);
    public static final Holder<MobEffect> REGENERATION = register("regeneration", true, 0xCD5CAB);
    public static final Holder<MobEffect> RESISTANCE = register("resistance", true, 0x9146F0);
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", true, 0xF3CFB9);

    private MobEffects() {
    }

    /**
     * Effects here do nothing and keep neither flag nor colour; the game's effects keep both and
     * may act each tick.
     */
    private static Holder<MobEffect> register(String name, boolean beneficial, int color) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
                ResourceKey.create(BuiltInRegistries.MOB_EFFECT.key(), Identifier.withDefaultNamespace(name)), new MobEffect(beneficial, color));
    }
}
