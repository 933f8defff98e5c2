// Stand-in for net.minecraft.world.effect.MobEffect (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

/** A status effect type. */
public class MobEffect {
    private final boolean beneficial;
    private final int color;

    public MobEffect(boolean beneficial, int color) {
        this.beneficial = beneficial;
        this.color = color;
    }

    public boolean isBeneficial() {
        return beneficial;
    }

    public int getColor() {
        return color;
    }
}
