// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The vanilla sounds the mod and its cats use. */
public final class SoundEvents {
    /**
     * Only the sounds listed here are registered, while Minecraft's class registers every vanilla
     * sound, so other vanilla sound ids are missing.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent SNOWBALL_THROW = register("entity.snowball.throw");
    public static final SoundEvent SOUL_ESCAPE = register("particle.soul_escape");
    public static final Holder<SoundEvent> CAT_AMBIENT = registerForHolder("entity.cat.ambient");
    public static final Holder<SoundEvent> CAT_PURR = registerForHolder("entity.cat.purr");
    public static final Holder<SoundEvent> CAT_HURT = registerForHolder("entity.cat.hurt");
    public static final Holder<SoundEvent> CAT_DEATH = registerForHolder("entity.cat.death");
    public static final Holder<SoundEvent> CAT_EAT = registerForHolder("entity.cat.eat");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return registerForHolder(name).value();
    }

    private static Holder<SoundEvent> registerForHolder(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, ResourceKey.create(BuiltInRegistries.SOUND_EVENT.key(), id),
                SoundEvent.createVariableRangeEvent(id));
    }
}
