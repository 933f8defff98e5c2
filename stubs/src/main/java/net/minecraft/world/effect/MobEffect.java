// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

/** A status effect type. */
public class MobEffect {

    public MobEffect(boolean beneficial, int color) {
    }
}
