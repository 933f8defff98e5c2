// Stand-in for net.minecraft.sounds.SoundSource (Minecraft): only what the mod calls.
package net.minecraft.sounds;

/** The volume slider a sound belongs to. */
public enum SoundSource {
    MASTER,
    NEUTRAL,
    PLAYERS,
    BLOCKS,
    HOSTILE,
    AMBIENT
}
