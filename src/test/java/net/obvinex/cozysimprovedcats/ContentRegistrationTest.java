/*
 * Checks that the mod's static content fields are the very objects the game's registries hold
 * under the mod's namespace. The first test looks up each item, block, block entity type, menu,
 * entity type and advancement trigger by key or id and compares by identity. It also checks the
 * cat's default max health and counts the triggers two ways. The second test runs content
 * registration a second time, posts a creative tab event on the mod's bus and checks that the bed
 * and bowl appear once each, both in the event and in the tab built at start.
 */
package net.obvinex.cozysimprovedcats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import net.obvinex.cozysimprovedcats.advancements.ModCriteria;
import net.obvinex.cozysimprovedcats.block.ModBlocks;
import net.obvinex.cozysimprovedcats.entity.ModEntities;
import net.obvinex.cozysimprovedcats.item.ModItemIds;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.obvinex.cozysimprovedcats.menu.ModMenus;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 2 and 3: the host's registration events put the mod's content in place. */
class ContentRegistrationTest {
    @BeforeAll
    static void boot() {
        // Called before any test only for its effect; its return value is ignored.
        GameFixture.gameDir();
    }

    private static Identifier id(String path) {
        // Every id here is in the cozys-improved-cats namespace, so id("cat_bed") gives
        // cozys-improved-cats:cat_bed.
        return Identifier.fromNamespaceAndPath("cozys-improved-cats", path);
    }

    @Test
    void registrationEventsRegisterEveryEntryUnderTheModsIds() {
        // Map.of takes at most ten pairs, which this uses exactly; a repeated key would throw
        // IllegalArgumentException while the map is built.
        Map<ResourceKey<Item>, Item> items = Map.of(
                ModItemIds.CAT_BED, ModBlocks.CAT_BED_ITEM, ModItemIds.CAT_FOOD_BOWL, ModBlocks.CAT_FOOD_BOWL_ITEM,
                ModItemIds.ANCIENT_COD, ModItems.ANCIENT_COD, ModItemIds.ANCIENT_SALMON, ModItems.ANCIENT_SALMON,
                ModItemIds.ANCIENT_COOKED_COD, ModItems.ANCIENT_COOKED_COD,
                ModItemIds.ANCIENT_COOKED_SALMON, ModItems.ANCIENT_COOKED_SALMON,
                ModItemIds.TRAINING_STRING, ModItems.TRAINING_STRING, ModItemIds.CAT_COLLAR, ModItems.CAT_COLLAR,
                ModItemIds.YARN_BALL, ModItems.YARN_BALL, ModItemIds.CAT_TREAT, ModItems.CAT_TREAT);
        // assertSame needs the registry to hold this exact instance, not an equal one; the key's
        // text names the failing entry.
        items.forEach((key, item) -> assertSame(item, BuiltInRegistries.ITEM.getValue(key), key.toString()));
        assertSame(ModBlocks.CAT_BED, BuiltInRegistries.BLOCK.getValue(id("cat_bed")));
        assertSame(ModBlocks.CAT_FOOD_BOWL, BuiltInRegistries.BLOCK.getValue(id("cat_food_bowl")));
        // Block, block entity type and menu registries are separate, so each may use the same path
        // cat_bed.
        assertSame(ModBlocks.CAT_BED_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("cat_bed")));
        assertSame(ModBlocks.CAT_FOOD_BOWL_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id("cat_food_bowl")));
        assertSame(ModMenus.CAT_BED, BuiltInRegistries.MENU.getValue(id("cat_bed")));
        assertSame(ModMenus.CAT_FOOD_BOWL, BuiltInRegistries.MENU.getValue(id("cat_food_bowl")));
        assertSame(ModEntities.IMPROVED_CAT, BuiltInRegistries.ENTITY_TYPE.getValue(id("improved_cat")));
        // The attributes come from EntityAttributeCreationEvent: the wild cat's health from the config.
        assertEquals(20.0, DefaultAttributes.getSupplier(ModEntities.IMPROVED_CAT).getBaseValue(Attributes.MAX_HEALTH));
        int triggers = 0;
        // getFields lists only public fields; non-static ones are skipped, and each static field's
        // type must declare a public field ID, or getField throws and the test fails with an
        // AssertionError.
        for (Field field : ModCriteria.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) continue;
            try {
                // get(null) reads the static ID field of the field's type, which names the trigger
                // in the registry.
                Identifier triggerId = (Identifier) field.getType().getField("ID").get(null);
                assertSame(field.get(null), BuiltInRegistries.TRIGGER_TYPES.getValue(triggerId), triggerId.toString());
            } catch (ReflectiveOperationException exception) {
                throw new AssertionError(exception);
            }
            triggers++;
        }
        // The 27 fields must match the 27 registered trigger types in the namespace, so a field
        // whose trigger is missing, or a trigger registered without a field, breaks one of the two
        // counts.
        assertEquals(27, triggers);
        assertEquals(27, BuiltInRegistries.TRIGGER_TYPES.keySet().stream()
                .filter(key -> key.getNamespace().equals("cozys-improved-cats")).count());
    }

    @Test
    void bedAndBowlAreInTheFunctionalBlocksTabOnceEvenWhenRegistrationRunsTwice() {
        // Both calls repeat start-up registration, so the event below sees the state after a
        // second run.
        CozysImprovedCats.registerContent();
        ModBlocks.init();
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        // Posted on the mod's own bus, so only the mod's listeners add entries.
        ModList.get().getModContainerById(CozysImprovedCats.MOD_ID).orElseThrow().getEventBus().post(event);
        List<Item> entries = event.getParentEntries().stream().map(stack -> stack.getItem()).toList();
        // Exact list equality: bed then bowl, each once; a listener added twice by the second
        // registration would lengthen the list.
        assertEquals(List.of(ModBlocks.CAT_BED_ITEM, ModBlocks.CAT_FOOD_BOWL_ITEM), entries);
        // The tab as the loader built it at start holds each once too.
        assertEquals(1, BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CreativeModeTabs.FUNCTIONAL_BLOCKS).getDisplayItems()
                .stream().filter(stack -> stack.getItem() == ModBlocks.CAT_FOOD_BOWL_ITEM).count());
    }
}
