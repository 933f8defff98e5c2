/*
 * Defines the cat food bowl block, whose FULLNESS state (0 to 3, default 0) sits beside a
 * CatFoodBowlBlockEntity. When a player places the bowl on the server, the block entity is
 * initialised with the placer's UUID. A scheduled tick asks the block entity to reconcile its
 * loaded inventory. An empty-handed use on the server opens the bowl menu when CatFoodBowlMenu
 * supplies a provider for that player.
 */
package net.obvinex.cozysimprovedcats.block;

import com.mojang.serialization.MapCodec;

import net.obvinex.cozysimprovedcats.menu.CatFoodBowlMenu;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CatFoodBowlBlock extends BaseEntityBlock {
    /**
     * Four fill levels are held in the block state, so a fill change is a state change.
     */
    public static final IntegerProperty FULLNESS = IntegerProperty.create("fullness", 0, 3);

    /**
     * Inset one pixel on every side (1 to 15) and 8 pixels tall, giving a 14x14 outline in the
     * lower half of the block.
     */
    private static final VoxelShape SHAPE = Block.box(1, 0, 1, 15, 8, 15);
    /**
     * Codec built from the Properties constructor and returned by codec().
     */
    public static final MapCodec<CatFoodBowlBlock> CODEC = simpleCodec(CatFoodBowlBlock::new);

    public CatFoodBowlBlock(Properties properties) {
        super(properties);
        // New bowls start at fullness 0.
        registerDefaultState(stateDefinition.any().setValue(FULLNESS, 0));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FULLNESS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new CatFoodBowlBlockEntity(position, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos position, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos position, RandomSource random) {
        // Acts only when a CatFoodBowlBlockEntity is present; since tick receives a ServerLevel,
        // reconciliation always runs on the server.
        if (level.getBlockEntity(position) instanceof CatFoodBowlBlockEntity blockEntity) {
            blockEntity.reconcileLoadedInventory();
        }
    }

    @Override
    public void setPlacedBy(Level level, BlockPos position, BlockState state, LivingEntity placer, ItemStack item) {
        super.setPlacedBy(level, position, state, placer, item);
        // As with the bed, only a player placer on the server passes an owner UUID to the block
        // entity.
        if (level instanceof ServerLevel && placer instanceof Player player
            && level.getBlockEntity(position) instanceof CatFoodBowlBlockEntity blockEntity) {
            blockEntity.initialize(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player actor, BlockHitResult hit) {
        // The client predicts success; the server decides whether the menu opens.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Opening needs ServerPlayer.openMenu, so any other Player type fails.
        if (!(actor instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }
        // CatFoodBowlMenu.provider decides whether this player may open the bowl; unlike the bed,
        // an empty result fails with no message.
        var menu = CatFoodBowlMenu.provider(player, position);
        if (menu.isEmpty()) {
            return InteractionResult.FAIL;
        }
        var provider = menu.orElseThrow();
        // The callback writes the provider's opening data; an empty OptionalInt from openMenu
        // means the menu did not open, so the use fails.
        return player.openMenu(provider, buffer -> provider.writeOpening(player, buffer)).isPresent()
            ? InteractionResult.SUCCESS_SERVER
            : InteractionResult.FAIL;
    }
}
