// Stand-in for net.minecraft.world.level.block.SoundType (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

/** The sounds a block makes. */
public record SoundType(float volume, float pitch) {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType METAL = new SoundType(1.0F, 1.5F);
}
