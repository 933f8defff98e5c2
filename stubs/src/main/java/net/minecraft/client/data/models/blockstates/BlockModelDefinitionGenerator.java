// Stand-in for net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import com.google.gson.JsonElement;

import net.minecraft.world.level.block.Block;

/** A block's generated block-state file. */
public interface BlockModelDefinitionGenerator {
    Block block();

    /** The block-state file's JSON. */
    JsonElement create();
}
