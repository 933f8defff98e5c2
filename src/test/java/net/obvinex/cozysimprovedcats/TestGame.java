package net.obvinex.cozysimprovedcats;

import java.nio.file.Path;
import java.util.UUID;

import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A started server with the mod loaded, as the game has it, and the player actions the tests need. */
public final class TestGame implements AutoCloseable {
    public final MinecraftServer server;
    public final ServerLevel level;

    public TestGame(Path folder) {
        GameFixture.gameDir();
        server = new MinecraftServer(Main.openWorld(new String[] {"--world", folder.resolve("world").toString()}));
        server.startServer();
        level = server.overworld();
    }

    /** Stops the server as the game does, so the next test can start one. */
    @Override
    public void close() {
        server.stopServer();
    }

    public ServerPlayer player(String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(server, level, UUID.randomUUID(), name);
        player.setPos(x, 0, z);
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Places a bed as the placing player would (the block, then the block's setPlacedBy). */
    public BlockPos bed(ServerPlayer owner, BlockPos pos) {
        BlockState state = ModBlocks.CAT_BED.defaultBlockState();
        level.setBlock(pos, state, 3);
        ModBlocks.CAT_BED.setPlacedBy(level, pos, state, owner, new ItemStack(ModBlocks.CAT_BED_ITEM));
        return pos;
    }

    /** A wild cat tamed by the owner with ancient cod, clicking until it accepts. */
    public ImprovedCatEntity tamedCat(ServerPlayer owner, double x, double z) {
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, level);
        cat.setPos(x, 0, z);
        level.addFreshEntity(cat);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANCIENT_COD, 64));
        for (int tries = 0; tries < 64 && !cat.isTame(); tries++) owner.interactOn(cat, InteractionHand.MAIN_HAND);
        owner.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return cat;
    }

    public static InteractionResult useOn(ServerPlayer player, ItemStack held, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return ServerPlayerGameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    public static InteractionResult useOn(ServerPlayer player, ItemStack held, ImprovedCatEntity cat) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        return player.interactOn(cat, InteractionHand.MAIN_HAND);
    }

    public static String lastNotice(ServerPlayer player) {
        Component last = player.getOverlayMessages().getLast();
        return last.translationKey();
    }
}
