/*
 * Tests what happens when a player right-clicks a cat while holding something: taming fish, hand
 * feeding, the training string's report, petting clicks, the totem reroll and name tags. It also
 * covers which held items make cats follow. Each test joins its own player 100 blocks from the
 * previous one and spawns cats beside him, either unowned through wildCat or owned through the
 * fixture. GameFixture.useOn returns the interaction result that the tests check, while
 * GameFixture.listen counters and GameFixture.lastNotice expose the criteria and notices that
 * result. Settings are set per test with GameFixture.publish under the RestoreConfig extension.
 */
package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.util.Gender;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Jobs 10-13, 18, 19 and 21's hidden favourite: a player's right-click on a cat with what he holds, as the game passes it to the mod. */
@ExtendWith(GameFixture.RestoreConfig.class)
class CatInteractionJobsTest extends GameFixture.SharedWorld {
    private static ImprovedCatEntity wildCat(double x, double z) {
        // The cat is built directly, without owner or taming, and added to the level at the floor
        // height y -60.
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, game.level());
        cat.setPos(x, -60, z);
        game.level().addFreshEntity(cat);
        return cat;
    }

    private static boolean lastEvent(ImprovedCatEntity cat, int event) {
        // Only events sent for this cat are kept. The result is false when none has been sent, and
        // otherwise compares only the most recent one.
        List<Level.EntityEvent> events = game.level().entityEvents().stream().filter(sent -> sent.entity() == cat).toList();
        return !events.isEmpty() && events.getLast().event() == event;
    }

    /** Job 10: ancient fish tames at the configured chance (one used either way); vanilla fish with vanilla taming off only hints. */
    @Test
    void ancientFishTamesAtTheConfiguredChanceAndVanillaFishOnlyHints() {
        ServerPlayer player = game.join("Tamer", 100.5, -60, 0.5);
        int[] tames = GameFixture.listen(player, ModCriteria.CAT_TAME);
        ImprovedCatEntity cat = wildCat(101.5, 0.5);

        ItemStack cod = new ItemStack(Items.COD, 3);
        // Under this test's default settings, plain cod on a wild cat only returns a hint notice:
        // no fish is used and the cat stays wild.
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(player, cod, cat));
        assertEquals("notification.cozys-improved-cats.taming_hint", GameFixture.lastNotice(player));
        assertEquals(3, cod.getCount());
        assertFalse(cat.isTame());

        // A huge tameChance makes the roll fail and 1 makes it succeed, so both outcomes are
        // fixed. One ancient fish is used each time, 3 to 2 to 1.
        GameFixture.publish(config -> config.misc.tameChance = Integer.MAX_VALUE);
        ItemStack fish = new ItemStack(ModItems.ANCIENT_COD, 3);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(player, fish, cat));
        assertFalse(cat.isTame());
        // The test expects event 6 to be the last one sent for the cat after a failed attempt, and
        // event 7 after a success.
        assertTrue(lastEvent(cat, 6));
        assertEquals(2, fish.getCount());

        GameFixture.publish(config -> config.misc.tameChance = 1);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(player, fish, cat));
        assertTrue(cat.isTame() && cat.isOwnedBy(player) && cat.isOrderedToSit());
        assertTrue(lastEvent(cat, 7));
        assertEquals(1, fish.getCount());
        assertEquals("notification.cozys-improved-cats.new_cat_get", GameFixture.lastNotice(player));
        assertEquals(1, tames[0]);
        // Taming rolls maximum health between 20 and 35, leaves the cat at full health, and sets
        // speed to the configured tamed default.
        assertTrue(cat.getMaxHealth() >= 20 && cat.getMaxHealth() <= 35 && cat.getHealth() == cat.getMaxHealth(), "" + cat.getMaxHealth());
        assertEquals(ModConfig.INSTANCE.catStats.tamedDefaultSpeed, cat.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        // The hidden favourite comes from these vanilla and mod foods and starts undiscovered.
        assertTrue(List.of("minecraft:cod", "minecraft:salmon", "minecraft:chicken", "minecraft:beef", "minecraft:porkchop",
                "minecraft:mutton", "minecraft:rabbit", "cozys-improved-cats:ancient_cod", "cozys-improved-cats:ancient_salmon")
                .contains(cat.getFavoriteFood()));
        assertFalse(cat.getFavoriteFoodDiscovered());
    }

    /** Job 13: food in the cat_food tag feeds a hungry tamed cat; the favourite restores more and is discovered once. */
    @Test
    void handFeedingRestoresHungerAndDiscoversTheFavouriteFood() {
        ServerPlayer owner = game.join("Feeder", 200.5, -60, 0.5);
        int[] discoveries = GameFixture.listen(owner, ModCriteria.DISCOVER_FAVORITE_FOOD);
        ImprovedCatEntity cat = game.standingCat(owner, 201.5, -60, 0.5);
        cat.setFavoriteFood("minecraft:salmon");
        // Hunger starts at 10 with depletion progress and regeneration ticks at 0, so each meal's
        // gain shows exactly.
        cat.restoreFeatureState(cat.featureState().withCare(10.0, 0.0, 0, 0));
        int bond = cat.getBondXp();

        ItemStack cod = new ItemStack(Items.COD, 2);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, cod, cat));
        // Cod is not the favourite: it adds 25 (10 to 35), uses one item and adds one bond point.
        assertEquals(35.0, cat.featureState().hunger(), 1e-9);
        assertEquals(1, cod.getCount());
        assertEquals(bond + 1, cat.getBondXp());

        assertEquals("Unknown", shownFavourite(owner, cat));
        ItemStack salmon = new ItemStack(Items.SALMON, 2);
        int messages = owner.getSystemMessages().size();
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, salmon, cat));
        // The favourite salmon adds 50 (35 to 85) and two bond points, bringing the total to bond
        // + 3. It discovers the favourite once, with one chat notice and one criterion.
        assertEquals(85.0, cat.featureState().hunger(), 1e-9);
        assertEquals(bond + 3, cat.getBondXp());
        assertTrue(cat.getFavoriteFoodDiscovered());
        assertEquals(messages + 1, owner.getSystemMessages().size());
        assertEquals("notification.cozys-improved-cats.favorite_food_discovered", owner.getSystemMessages().getLast().translationKey());
        assertEquals(1, discoveries[0]);
        assertEquals("item.minecraft.salmon", shownFavourite(owner, cat));

        ItemStack stew = new ItemStack(Items.RABBIT_STEW);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, stew, cat));
        // Rabbit stew brings hunger to 100, and the empty bowl is handed back to the owner's
        // inventory.
        assertEquals(100.0, cat.featureState().hunger(), 1e-9);
        assertTrue(owner.getInventory().getNonEquipmentItems().stream().anyMatch(stack -> stack.is(Items.BOWL)));

        // A full cat takes nothing.
        assertEquals(InteractionResult.PASS, GameFixture.useOn(owner, salmon, cat));
        // The full cat returns PASS, so the salmon count stays 1 and no second discovery fires.
        assertEquals(1, salmon.getCount());
        assertEquals(1, discoveries[0]);
    }

    /** Job 21's check: the favourite food the training string shows (Unknown until discovered). */
    private static String shownFavourite(ServerPlayer owner, ImprovedCatEntity cat) {
        GameFixture.useOn(owner, new ItemStack(ModItems.TRAINING_STRING), cat);
        // Using the training string posts the cat's details as chat lines. reduce keeps the last
        // line with the favourite-food key, so an earlier report is never read.
        Component line = owner.getSystemMessages().stream()
                .filter(message -> "tooltip.cozys-improved-cats.cat_collar.favorite_food".equals(message.translationKey()))
                .reduce((first, second) -> second).orElseThrow();
        // The line's first argument is the food name shown: "Unknown" before discovery and the
        // item's name key after.
        return ((Component) line.translationArgs().getFirst()).getString();
    }

    /** Job 11: wild cats follow a player holding a taming fish, tame ones only their owner holding cat food. */
    @Test
    void wildCatsFollowTamingFishAndTamedCatsTheirOwnerHoldingFood() {
        ServerPlayer player = game.join("Tempter", 300.5, -60, 0.5);
        ImprovedCatEntity wild = wildCat(306.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD));
        game.tick(40);
        // Plain cod does not draw a wild cat at all, while an ancient salmon brings it within 3
        // blocks in 40 ticks.
        assertEquals(306.5, wild.getX(), 1e-9);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANCIENT_SALMON));
        game.tick(40);
        assertTrue(wild.distanceTo(player) < 3, "" + wild.distanceTo(player));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);

        // A Witchling's gift (any tick, at its chance) would have the tamed cat carry it to its owner.
        GameFixture.publish(config -> config.classes.witchlingGiftChance = 0.0F);
        ServerPlayer owner = game.join("Keeper", 330.5, -60, 0.5);
        ImprovedCatEntity tamed = game.standingCat(owner, 336.5, -60, 0.5);
        ServerPlayer stranger = game.join("Stranger", 336.5, -60, 6.5);
        stranger.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD));
        game.tick(40);
        // A stranger holding cat food leaves the tamed cat exactly where it stood.
        assertEquals(336.5, tamed.getX(), 1e-9);
        assertEquals(0.5, tamed.getZ(), 1e-9);
        owner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.COD));
        game.tick(40);
        assertTrue(tamed.distanceTo(owner) < 3, "" + tamed.distanceTo(owner));
    }

    /** Job 12: three sneaking clicks in time complete a petting; a pause longer than the setting starts over. */
    @Test
    void pettingCompletesAfterTheConfiguredClicksInTime() {
        // With one second allowed, the 21-tick pause (more than 20 ticks) after the first click
        // drops its progress. The clicks after the pause then count from the beginning: two
        // progress notices, and the third completes.
        GameFixture.publish(config -> config.misc.secondsToInteract = 1);
        ServerPlayer owner = game.join("Petter", 400.5, -60, 0.5);
        int[] pettings = GameFixture.listen(owner, ModCriteria.CAT_INTERACTION);
        ImprovedCatEntity cat = game.standingCat(owner, 401.5, -60, 0.5);
        owner.setShiftKeyDown(true);

        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, ItemStack.EMPTY, cat));
        game.tick(21);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, ItemStack.EMPTY, cat));
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, ItemStack.EMPTY, cat));
        assertEquals("interaction.cozys-improved-cats.progress", GameFixture.lastNotice(owner));
        assertEquals(0, pettings[0]);

        int bond = cat.getBondXp();
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, ItemStack.EMPTY, cat));
        assertEquals(1, pettings[0]);
        // A completed petting adds 1 to 3 bond points and ends with a result notice rather than a
        // progress one.
        assertTrue(cat.getBondXp() >= bond + 1 && cat.getBondXp() <= bond + 3, "" + (cat.getBondXp() - bond));
        assertTrue(GameFixture.lastNotice(owner).startsWith("interaction.cozys-improved-cats."));
        assertNotEquals("interaction.cozys-improved-cats.progress", GameFixture.lastNotice(owner));

        // Without non-owner care, another player's petting is refused.
        GameFixture.publish(config -> config.behavior.allowNonOwnerCare = false);
        ServerPlayer other = game.join("Passerby", 400.5, -60, 1.5);
        other.setShiftKeyDown(true);
        GameFixture.useOn(other, ItemStack.EMPTY, cat);
        // A refused petting from someone other than the owner shows no overlay message at all.
        assertTrue(other.getOverlayMessages().isEmpty());
    }

    /** Job 18: with the reroll on, the owner's totem rerolls the cat and cuts its bond; another player's is ignored. */
    @Test
    void ownersTotemRerollsTheCat() {
        GameFixture.publish(config -> config.toggles.enableTotemReroll = true);
        ServerPlayer owner = game.join("Reroller", 500.5, -60, 0.5);
        ImprovedCatEntity cat = game.standingCat(owner, 501.5, -60, 0.5);
        // A raised speed and a bond of 100 are set first, so the reroll's reset of both can be
        // seen.
        cat.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.9);
        cat.setBondXp(100);

        ServerPlayer other = game.join("Onlooker", 500.5, -60, 1.5);
        ItemStack foreign = new ItemStack(Items.TOTEM_OF_UNDYING);
        // Another player's totem returns PASS: it is not used and the bond stays at 100.
        assertEquals(InteractionResult.PASS, GameFixture.useOn(other, foreign, cat));
        assertEquals(1, foreign.getCount());
        assertEquals(100, cat.getBondXp());

        ItemStack totem = new ItemStack(Items.TOTEM_OF_UNDYING);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(owner, totem, cat));
        assertTrue(totem.isEmpty());
        assertEquals("notification.cozys-improved-cats.soul_transfigured", GameFixture.lastNotice(owner));
        // The reroll brings speed back to the tamed default, leaves the bond at 50 or less, and
        // rolls health into 20 to 35 at full.
        assertEquals(ModConfig.INSTANCE.catStats.tamedDefaultSpeed, cat.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        assertTrue(cat.getBondXp() <= 50, "" + cat.getBondXp());
        assertTrue(cat.getMaxHealth() >= 20 && cat.getMaxHealth() <= 35 && cat.getHealth() == cat.getMaxHealth());
    }

    /** Job 19: a name tag names a tamed cat in its gender's colour, always shown; the placeholder name is ignored. */
    @Test
    void nameTagNamesATamedCatInItsGendersColour() {
        ServerPlayer owner = game.join("Namer", 600.5, -60, 0.5);
        int[] names = GameFixture.listen(owner, ModCriteria.CUSTOM_NAME);
        ImprovedCatEntity cat = game.standingCat(owner, 601.5, -60, 0.5);
        cat.setGender(Gender.MALE);
        ItemStack tag = new ItemStack(Items.NAME_TAG);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal("Tom"));
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, tag, cat));
        assertEquals("Tom", cat.getCustomName().getString());
        // The name's style colour must be the male gender's name colour.
        assertEquals(Gender.MALE.getNameColor().getColor(), cat.getCustomName().getStyle().getColor());
        // The name shows while always-render is on; turning it off below hides it.
        assertTrue(cat.shouldShowName());
        assertEquals(1, names[0]);

        ItemStack placeholder = new ItemStack(Items.NAME_TAG);
        placeholder.set(DataComponents.CUSTOM_NAME, Component.literal("Unnamed Cat"));
        // A tag reading the placeholder "Unnamed Cat" changes nothing, and the cat keeps "Tom".
        GameFixture.useOn(owner, placeholder, cat);
        assertEquals("Tom", cat.getCustomName().getString());
        GameFixture.publish(config -> config.misc.shouldAlwaysRenderName = false);
        assertFalse(cat.shouldShowName());
    }
}
