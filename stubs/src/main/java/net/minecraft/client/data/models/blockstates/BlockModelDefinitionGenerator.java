// Stand-in for net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator (Minecraft): only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import net.minecraft.world.level.block.Block;

/** A block's generated block-state file. */
public interface BlockModelDefinitionGenerator {
    Block block();
}
