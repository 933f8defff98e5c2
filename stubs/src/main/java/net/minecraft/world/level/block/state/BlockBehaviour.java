// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (Minecraft): only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block, and its properties. */
public abstract class BlockBehaviour {
    /**
     * Holds the block's Properties and gives each behaviour hook a plain default that subclasses
     * override.
     */
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    protected abstract com.mojang.serialization.MapCodec<? extends Block> codec();

    /** A codec for a block type made from properties alone (its properties are not saved). */
    protected static <B extends Block> com.mojang.serialization.MapCodec<B> simpleCodec(java.util.function.Function<Properties, B> factory) {
        return new com.mojang.serialization.MapCodec<>() {
            @Override
            public <T> com.mojang.serialization.DataResult<B> decode(com.mojang.serialization.DynamicOps<T> ops, java.util.Map<String, T> input) {
                return com.mojang.serialization.DataResult.success(factory.apply(Properties.of()));
            }

            @Override
            public <T> com.mojang.serialization.DataResult<java.util.Map<String, T>> encode(B value, com.mojang.serialization.DynamicOps<T> ops,
                    java.util.Map<String, T> output) {
                return com.mojang.serialization.DataResult.success(output);
            }
        };
    }

    public Properties properties() {
        return properties;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** Block settings, as a builder. */
    public static class Properties {
        ResourceKey<Block> id;
        boolean hasCollision = true;
        boolean replaceable;
        public boolean isAir;

        public static Properties of() {
            return new Properties();
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        /**
         * Destroy time and explosion resistance are ignored here, as are sound and occlusion
         * below, while Minecraft stores all of them.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public Properties noCollision() {
            hasCollision = false;
            return this;
        }

        public Properties air() {
            // Unlike Minecraft, where air() only flags the block as air, this also makes it
            // replaceable and without collision.
            isAir = true;
            return replaceable().noCollision();
        }

        /** A placed block may take this one's place. */
        public Properties replaceable() {
            replaceable = true;
            return this;
        }
    }
}
