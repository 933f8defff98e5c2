/*
 * Checks in a running game that ancient cod and salmon turn up where the mod's config says: as
 * fishing catches, as drops of killed cod and salmon, as fisherman trades, and as furnace and
 * blast furnace output. Each test publishes its settings through GameFixture.publish, and the
 * after-each hook resets the ancient fish and trading sections. The fish and drops helpers act as
 * a player or the console would, then find what appeared by comparing the level's live item
 * entities before and after, and discard it again. The drop test restarts the game because the cod
 * and salmon tables take their chances when they load.
 */
package net.obvinex.cozysimprovedcats.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 59 to 62: ancient fish from fishing, from cod and salmon, from fishermen, and from the furnace. */
class AncientFishLootAndTradesTest extends GameFixture.SharedWorld {
    /**
     * Puts fresh ancient fish and trading sections in place after every test, so chances and
     * prices one test published never reach the next; other config sections are left as they are.
     */
    @AfterEach
    void defaults() {
        GameFixture.publish(config -> {
            config.ancientFish = new ModConfig.AncientFishConfig();
            config.trading = new ModConfig.TradingConfig();
        });
    }

    /** Job 59: a hook reeled in with a fish on it catches ancient fish at the configured chance; a roll without a hook is plain. */
    @Test
    void reeledInCatchesTurnAncientAtTheConfiguredChanceAndRollsWithoutAHookDoNot() {
        // The fisher stands at x 0.5, z 8.5; with the yaw and pitch set below, the cast goes
        // toward positive x and downward, onto the water laid at y -61 over x 2 to 10 and z 4 to
        // 13.
        ServerPlayer fisher = game.join("Fisher", 0.5, -60, 8.5);
        for (int x = 2; x <= 10; x++)
            for (int z = 4; z <= 13; z++) game.level().setBlock(new BlockPos(x, -61, z), Blocks.WATER.defaultBlockState(), 3);
        fisher.setYRot(-90.0F);
        fisher.setXRot(30.0F);

        // Chances of 1.0 make every reeled-in catch ancient, whichever fish the roll picks, so
        // three casts check it without relying on luck.
        GameFixture.publish(config -> {
            config.ancientFish.ancientCodFishingChance = 1.0F;
            config.ancientFish.ancientSalmonFishingChance = 1.0F;
        });
        for (int cast = 0; cast < 3; cast++) assertTrue(List.of(ModItems.ANCIENT_COD, ModItems.ANCIENT_SALMON).contains(fish(fisher)));
        // A context with an origin but no hook entity, rolled straight from the fishing table:
        // with both chances still at 1.0, its stacks must stay plain cod or salmon, which ties the
        // conversion to a reeled-in hook.
        LootContext withoutHook = new LootContext(game.level(), Map.of(LootContextParams.ORIGIN, fisher.position()),
                BuiltInLootTables.FISHING.identifier());
        for (ItemStack stack : game.server().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(withoutHook))
            assertTrue(stack.is(Items.COD) || stack.is(Items.SALMON), stack.toString());

        // With both chances at 0 every cast must give plain fish, showing the ancient results
        // above came from the settings.
        GameFixture.publish(config -> {
            config.ancientFish.ancientCodFishingChance = 0.0F;
            config.ancientFish.ancientSalmonFishingChance = 0.0F;
        });
        for (int cast = 0; cast < 3; cast++) assertTrue(List.of(Items.COD, Items.SALMON).contains(fish(fisher)));
    }

    /** Job 60: the cod and salmon loot tables get an ancient fish pool with the drop chances set when they load. */
    @Test
    void killedCodAndSalmonDropAncientFishAtTheChanceTheTablesLoadedWith() {
        // Published before the restart, so the tables load with cod at 1.0 and salmon at 0.
        GameFixture.publish(config -> {
            config.ancientFish.ancientCodDropChance = 1.0F;
            config.ancientFish.ancientSalmonDropChance = 0.0F;
        });
        // Replaces the shared game, which the static helpers also read, so everything after this
        // line runs on the restarted one.
        game = game.restart();
        // Lowering cod's chance after the load must change nothing: the kill below still drops
        // ancient cod, so the chance was fixed into the table when it loaded.
        GameFixture.publish(config -> config.ancientFish.ancientCodDropChance = 0.0F);
        // Compared as an ordered list, so the plain cod must come before the ancient cod among the
        // new item entities.
        assertEquals(List.of(Items.COD, ModItems.ANCIENT_COD), drops("cod"));
        assertEquals(List.of(Items.SALMON), drops("salmon"));
    }

    /** Job 61: a fisherman of the configured level offers ancient fish for the configured emeralds; other levels do not. */
    @Test
    void fishermenOfTheConfiguredLevelOfferAncientFishAtTheConfiguredPrice() {
        // Only the salmon price changes; the map below pins the cod price left at its default to 3
        // emeralds.
        GameFixture.publish(config -> config.trading.ancientSalmonEmeraldCost = 7);
        // Offers are keyed by result item with the emerald count as value; toMap throws on a
        // duplicate item, so two offers for the same fish fail the test.
        List<MerchantOffer> offers = fisherman(3).getOffers();
        assertEquals(Map.of(ModItems.ANCIENT_COD, 3, ModItems.ANCIENT_SALMON, 7), offers.stream()
                .collect(Collectors.toMap(offer -> offer.result().getItem(), offer -> offer.cost().getCount())));
        // Every offer must cost emeralds, give a single fish and allow 10 uses.
        assertTrue(offers.stream().allMatch(offer -> offer.cost().is(Items.EMERALD) && offer.result().getCount() == 1 && offer.maxUses() == 10));
        // A level 2 fisherman must come back with an empty offer list.
        assertEquals(List.of(), fisherman(2).getOffers());
    }

    /**
     * Job 62: the furnace cooks ancient fish by the shipped smelting recipes, with the data run's experience and time;
     * the blast furnace in half that time.
     */
    @Test
    void ancientFishCookInTheFurnace() {
        // orElseThrow fails the test when no smelting recipe accepts one ancient cod.
        SmeltingRecipe cod = game.server().getRecipeManager().getRecipeFor(RecipeType.SMELTING,
                new SingleRecipeInput(new ItemStack(ModItems.ANCIENT_COD)), game.level()).orElseThrow().value();
        assertTrue(cod.assemble(new SingleRecipeInput(new ItemStack(ModItems.ANCIENT_COD))).is(ModItems.ANCIENT_COOKED_COD));
        // The furnace gives 1.0 experience over 200 ticks; the blast furnace recipe below must
        // take 100, half of that.
        assertEquals(1.0F, cod.experience());
        assertEquals(200, cod.cookingTime());
        assertEquals(100, game.server().getRecipeManager().getRecipeFor(RecipeType.BLASTING,
                new SingleRecipeInput(new ItemStack(ModItems.ANCIENT_COD)), game.level()).orElseThrow().value().cookingTime());
        // Only the cooked salmon output is checked, not its experience or time.
        assertTrue(game.server().getRecipeManager().getRecipeFor(RecipeType.SMELTING,
                new SingleRecipeInput(new ItemStack(ModItems.ANCIENT_SALMON)), game.level()).orElseThrow().value()
                .assemble(new SingleRecipeInput(new ItemStack(ModItems.ANCIENT_SALMON))).is(ModItems.ANCIENT_COOKED_SALMON));
    }

    /** Casts the rod, waits for a bite, reels in: the item caught. */
    private static Item fish(ServerPlayer fisher) {
        ItemStack rod = new ItemStack(Items.FISHING_ROD);
        fisher.setItemInHand(InteractionHand.MAIN_HAND, rod);
        // First use casts; the hook is kept in fisher.fishing, which the loop below polls.
        ServerPlayerGameMode.useItem(fisher, fisher.level(), rod, InteractionHand.MAIN_HAND);
        // Ticks one tick at a time until the hook reports a bite, giving up after 800 ticks; a
        // reel-in with no bite lands no item, so the one-item check below fails.
        for (int tick = 0; tick < 800 && !fisher.fishing.isNibbling(); tick++) game.tick(1);
        // Snapshot of live item entities, so the catch is whatever appears after the reel-in.
        List<Entity> before = items(fisher.level());
        // Second use with the same rod reels in and spawns the catch within the call, so no tick
        // is needed before looking.
        ServerPlayerGameMode.useItem(fisher, fisher.level(), rod, InteractionHand.MAIN_HAND);
        List<Entity> caught = items(fisher.level());
        // Entities compare by identity, so removeAll leaves only the entities that are new since
        // the snapshot.
        caught.removeAll(before);
        assertEquals(1, caught.size());
        // Discarding marks the catch removed, which items() filters out, so later casts and drop
        // checks don't count it.
        caught.forEach(Entity::discard);
        return ((ItemEntity) caught.getFirst()).getItem().getItem();
    }

    /** Summons a mob of the type and kills it with the kill command: the items it drops. */
    private static List<Item> drops(String type) {
        ServerLevel level = game.level();
        game.console("summon minecraft:" + type + " -10 -60 -10");
        List<Entity> before = items(level);
        // The selector kills every mob of that type, so any earlier one still alive would add its
        // drops to the result.
        game.console("kill @e[type=minecraft:" + type + "]");
        List<Entity> dropped = items(level);
        dropped.removeAll(before);
        dropped.forEach(Entity::discard);
        // One entry per new item entity, whatever its stack count.
        return dropped.stream().map(item -> ((ItemEntity) item).getItem().getItem()).toList();
    }

    /**
     * Returns a new mutable list of item entities not yet removed, so callers can removeAll from
     * it.
     */
    private static List<Entity> items(ServerLevel level) {
        List<Entity> items = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) if (entity instanceof ItemEntity && !entity.isRemoved()) items.add(entity);
        return items;
    }

    /**
     * Sets profession and level directly; each call adds another villager to the level and nothing
     * here removes it.
     */
    private static Villager fisherman(int level) {
        Villager villager = new Villager(EntityTypes.VILLAGER, game.level());
        villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.FISHERMAN), level));
        villager.setPos(-5.5, -60, 0.5);
        game.level().addFreshEntity(villager);
        return villager;
    }
}
