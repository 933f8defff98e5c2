// Stand-in for net.minecraft.client.data.models.model.ModelLocationUtils (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.model;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Where block models live. */
public final class ModelLocationUtils {
    private ModelLocationUtils() {
    }

    public static Identifier getModelLocation(Block block) {
        return BuiltInRegistries.BLOCK.getKey(block).withPrefix("block/");
    }

    public static Identifier getModelLocation(Block block, String suffix) {
        Identifier id = getModelLocation(block);
        return id.withPath(id.getPath() + suffix);
    }
}
