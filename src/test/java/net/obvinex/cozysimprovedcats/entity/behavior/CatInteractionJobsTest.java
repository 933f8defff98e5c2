package net.obvinex.cozysimprovedcats.entity.behavior;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 10-13, 16, 18 and 19: a player's right-click on a cat with what he holds, as the game passes it to the mod. */
class CatInteractionJobsTest {
    static GameFixture game;
    private final ModConfig original = ModConfig.copyOf(ModConfig.INSTANCE);

    @BeforeAll
    static void open(@TempDir Path world) {
        game = GameFixture.open(world);
    }

    @AfterAll
    static void close() {
        game.close();
    }

    @AfterEach
    void restore() {
        ModConfig.saveAndPublish(original);
    }

    private static ImprovedCatEntity wildCat(double x, double z) {
        ImprovedCatEntity cat = new ImprovedCatEntity(ModEntities.IMPROVED_CAT, game.level());
        cat.setPos(x, -60, z);
        game.level().addFreshEntity(cat);
        return cat;
    }

    private static boolean lastEvent(ImprovedCatEntity cat, int event) {
        List<Level.EntityEvent> events = game.level().entityEvents().stream().filter(sent -> sent.entity() == cat).toList();
        return !events.isEmpty() && events.getLast().event() == event;
    }

    /** Job 10: ancient fish tames at the configured chance (one used either way); vanilla fish with vanilla taming off only hints. */
    @Test
    void ancientFishTamesAtTheConfiguredChanceAndVanillaFishOnlyHints() {
        ServerPlayer player = game.join("Tamer", 10.5, 0.5);
        int[] tames = GameFixture.listen(player, ModCriteria.CAT_TAME);
        ImprovedCatEntity cat = wildCat(11.5, 0.5);

        ItemStack cod = new ItemStack(Items.COD, 3);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(player, cod, cat));
        assertEquals("notification.cozys-improved-cats.taming_hint", GameFixture.lastNotice(player));
        assertEquals(3, cod.getCount());
        assertFalse(cat.isTame());

        GameFixture.publish(config -> config.misc.tameChance = Integer.MAX_VALUE);
        ItemStack fish = new ItemStack(ModItems.ANCIENT_COD, 3);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(player, fish, cat));
        assertFalse(cat.isTame());
        assertTrue(lastEvent(cat, 6));
        assertEquals(2, fish.getCount());

        GameFixture.publish(config -> config.misc.tameChance = 1);
        assertEquals(InteractionResult.SUCCESS_SERVER, GameFixture.useOn(player, fish, cat));
        assertTrue(cat.isTame() && cat.isOwnedBy(player) && cat.isOrderedToSit());
        assertTrue(lastEvent(cat, 7));
        assertEquals(1, fish.getCount());
        assertEquals("notification.cozys-improved-cats.new_cat_get", GameFixture.lastNotice(player));
        assertEquals(1, tames[0]);
        assertTrue(cat.getMaxHealth() >= 20 && cat.getMaxHealth() <= 35 && cat.getHealth() == cat.getMaxHealth(), "" + cat.getMaxHealth());
        assertEquals(ModConfig.INSTANCE.catStats.tamedDefaultSpeed, cat.getAttribute(Attributes.MOVEMENT_SPEED).getBaseValue(), 1e-6);
        assertTrue(List.of("minecraft:cod", "minecraft:salmon", "minecraft:chicken", "minecraft:beef", "minecraft:porkchop",
                "minecraft:mutton", "minecraft:rabbit", "cozys-improved-cats:ancient_cod", "cozys-improved-cats:ancient_salmon")
                .contains(cat.getFavoriteFood()));
        assertFalse(cat.getFavoriteFoodDiscovered());
    }

    /** Job 13: food in the cat_food tag feeds a hungry tamed cat; the favourite restores more and is discovered once. */
    @Test
    void handFeedingRestoresHungerAndDiscoversTheFavouriteFood() {
        ServerPlayer owner = game.join("Feeder", 20.5, 0.5);
        int[] discoveries = GameFixture.listen(owner, ModCriteria.DISCOVER_FAVORITE_FOOD);
        ImprovedCatEntity cat = game.tamedCat(owner, 21.5, 0.5);
        cat.setFavoriteFood("minecraft:salmon");
        cat.restoreFeatureState(cat.featureState().withCare(10.0, 0.0, 0, 0));
        int bond = cat.getBondXp();

        ItemStack cod = new ItemStack(Items.COD, 2);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, cod, cat));
        assertEquals(35.0, cat.featureState().hunger(), 1e-9);
        assertEquals(1, cod.getCount());
        assertEquals(bond + 1, cat.getBondXp());

        ItemStack salmon = new ItemStack(Items.SALMON, 2);
        int messages = owner.getSystemMessages().size();
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, salmon, cat));
        assertEquals(85.0, cat.featureState().hunger(), 1e-9);
        assertEquals(bond + 3, cat.getBondXp());
        assertTrue(cat.getFavoriteFoodDiscovered());
        assertEquals(messages + 1, owner.getSystemMessages().size());
        assertEquals("notification.cozys-improved-cats.favorite_food_discovered", owner.getSystemMessages().getLast().translationKey());
        assertEquals(1, discoveries[0]);

        ItemStack stew = new ItemStack(Items.RABBIT_STEW);
        assertEquals(InteractionResult.SUCCESS, GameFixture.useOn(owner, stew, cat));
        assertEquals(100.0, cat.featureState().hunger(), 1e-9);
        assertTrue(owner.getInventory().getNonEquipmentItems().stream().anyMatch(stack -> stack.is(Items.BOWL)));

        // A full cat takes nothing.
        assertEquals(InteractionResult.PASS, GameFixture.useOn(owner, salmon, cat));
        assertEquals(1, salmon.getCount());
        assertEquals(1, discoveries[0]);
    }
}
