// Stand-in for net.minecraft.world.level.block.Block (Minecraft): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block type, with its state definition. */
public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    /**
     * Builds each block's state definition in the constructor and takes its first state as the
     * default.
     */
    public static final com.mojang.serialization.MapCodec<Block> CODEC = simpleCodec(Block::new);
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return Shapes.box(minX / 16.0, minY / 16.0, minZ / 16.0, maxX / 16.0, maxY / 16.0, maxZ / 16.0);
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    public boolean isAir() {
        return properties.isAir;
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
    }

    /**
     * What a broken block drops: its loot table ({@code blocks/<id>}) rolled with the state, the block entity, the breaker
     * and its tool; each stack pops out at the block.
     */
    public static void dropResources(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, state.getBlock().builtInRegistryHolder().key().identifier()
                .withPrefix("blocks/"));
        Map<ContextKey<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.BLOCK_STATE, state);
        params.put(LootContextParams.ORIGIN, Vec3.atCenterOf(pos));
        params.put(LootContextParams.TOOL, tool);
        if (breaker != null) params.put(LootContextParams.THIS_ENTITY, breaker);
        // The blockEntity argument is ignored here, while Minecraft passes it to the loot roll;
        // Minecraft also runs the state's after-break step, which this skips.
        level.getServer().reloadableRegistries().getLootTable(key).getRandomItems(new LootContext(level, params, key.identifier()))
                .forEach(stack -> Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack));
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, net.minecraft.world.item.Items.AIR);
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.get(BuiltInRegistries.BLOCK.getKey(this)).orElseThrow();
    }

    @Override
    public String toString() {
        return properties.id() == null ? "Block{unregistered}" : "Block{" + properties.id().identifier() + "}";
    }
}
