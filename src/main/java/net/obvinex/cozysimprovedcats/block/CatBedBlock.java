/*
 * Defines the cat bed block: a full-footprint, half-height block with a DyeColor state, backed by
 * CatBedBlockEntity. When a player places it on the server, the placer's UUID goes to the block
 * entity, which creates the bed's identity. Using an item that carries a dye recolours the bed,
 * but only on the server, only for the recorded owner standing near the bed, only when the bed's
 * data is readable and only when restoration is not blocking the level. An empty-handed use asks
 * CatBedMenu for a provider and opens the menu, or tells the player they are not the owner.
 */
package net.obvinex.cozysimprovedcats.block;

import com.mojang.serialization.MapCodec;

import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.menu.CatBedMenu;
import net.obvinex.cozysimprovedcats.restoration.RestorationMaintenance;
import net.obvinex.cozysimprovedcats.util.MessageUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class CatBedBlock extends BaseEntityBlock {
    /**
     * Covers the whole 16x16 footprint but only 8 pixels of height; getShape returns it for every
     * colour.
     */
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 8, 16);
    /**
     * Colour state, which useItemOn changes when a player holds an item with a DYE component.
     */
    public static final EnumProperty<DyeColor> COLOR = EnumProperty.create("color", DyeColor.class);
    public static final MapCodec<CatBedBlock> CODEC = simpleCodec(CatBedBlock::new);

    public CatBedBlock(Properties properties) {
        super(properties);
        // Every new bed starts white until it is dyed.
        registerDefaultState(stateDefinition.any().setValue(COLOR, DyeColor.WHITE));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(COLOR);
    }

    @Override
    protected InteractionResult useItemOn(
        ItemStack stack,
        BlockState state,
        Level level,
        BlockPos position,
        Player actor,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        // PASS hands the interaction back so the training string's own item use runs, not the dye
        // path or the empty-hand menu.
        if (stack.is(ModItems.TRAINING_STRING)) {
            return InteractionResult.PASS;
        }
        // An item with no DYE component gets TRY_WITH_EMPTY_HAND, so the use falls through to
        // useWithoutItem and holding a non-dye item still opens the menu.
        DyeColor color = stack.get(DataComponents.DYE);
        if (color == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only predicts success; every check and the recolour itself happen on the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // Recolouring needs, in order: restoration not blocking the level, a CatBedBlockEntity
        // here with readable data, an identity owned by this player, and the player within 8
        // blocks of the bed centre (squared 64; e.g. 4 across and 7 up gives 16+49=65, which
        // fails). If the colour already matches, the use succeeds without spending dye. Otherwise
        // flag 3 updates neighbours and syncs clients, and the dye is spent only if setBlock
        // reports a change.
        return !RestorationMaintenance.blocked(level)
            && level.getBlockEntity(position) instanceof CatBedBlockEntity bed
            && bed.readable()
            && !bed.identity().filter(identity -> identity.owner().equals(actor.getUUID())).isEmpty()
            && position.distToCenterSqr(actor.position()) <= 64.0D
            ? state.getValue(COLOR) == color
                ? InteractionResult.SUCCESS_SERVER
                : level.setBlock(position, state.setValue(COLOR, color), 3)
                    ? consumeDyeInput(actor, stack)
                    : InteractionResult.FAIL
            : InteractionResult.FAIL;
    }

    // Creative players keep their dye.
    private static InteractionResult consumeDyeInput(Player actor, ItemStack stack) {
        // Players without instabuild lose exactly one item from the held stack for each successful
        // recolour.
        if (!actor.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
        return new CatBedBlockEntity(position, state);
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
    public void setPlacedBy(Level level, BlockPos position, BlockState state, LivingEntity placer, ItemStack item) {
        super.setPlacedBy(level, position, state, placer, item);
        // Only a player placer on the server sets an owner; a bed placed any other way gets no
        // identity here.
        if (level instanceof ServerLevel && placer instanceof Player player
            && level.getBlockEntity(position) instanceof CatBedBlockEntity bed) {
            bed.initialize(player.getUUID());
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player actor, BlockHitResult hit) {
        // The client returns success so the hand swings; the server decides whether the menu
        // opens.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The menu is opened through ServerPlayer.openMenu with an opening buffer, so any other
        // Player type fails.
        if (!(actor instanceof ServerPlayer player)) {
            return InteractionResult.FAIL;
        }
        // CatBedMenu.provider decides access; an empty result is reported with the not_owner
        // translation key.
        var menu = CatBedMenu.provider(player, position);
        if (menu.isEmpty()) {
            MessageUtil.send(player, Component.translatable("home.cozys-improved-cats.not_owner"), true);
            return InteractionResult.FAIL;
        }
        var provider = menu.orElseThrow();
        // The callback lets the provider write opening data for the client; an empty OptionalInt
        // from openMenu means no menu opened, so the use fails.
        return player.openMenu(provider, buffer -> provider.writeOpening(player, buffer)).isPresent()
            ? InteractionResult.SUCCESS_SERVER
            : InteractionResult.FAIL;
    }
}
