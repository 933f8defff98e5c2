// Stand-in for net.minecraft.world.level.block.BaseEntityBlock (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

/** A block with a block entity; each subclass names its codec. */
public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) {
        super(properties);
    }

    protected abstract com.mojang.serialization.MapCodec<? extends BaseEntityBlock> codec();

    @Override
    protected net.minecraft.world.level.block.RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
