/*
 * Checks the tooltip lines of the mod's items by asking each stack for them. The first line, the
 * item's name, is skipped, and lines are compared by translation key. A collar left by a named cat
 * that died lists eleven lines and carries the cat's data as arguments. A collar whose custom data
 * holds only a name, the training string and the ancient cod each show only their heading.
 */
package net.obvinex.cozysimprovedcats.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.obvinex.cozysimprovedcats.GameFixture;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.obvinex.cozysimprovedcats.item.ModItems;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 64: the tooltips NeoForge's ItemTooltipEvent gives the mod's items. */
class ItemTooltipsTest extends GameFixture.SharedWorld {
    private static final String KEY = "tooltip.cozys-improved-cats.";

    @BeforeAll
    static void stand() {
        // Puts the shared player at a known spot before the tests, with the cat spawned close by.
        game.player().setPos(0.5, 0, 0.5);
    }

    @Test
    void deliveredCollarListsTheCatsDataFromTheStack() {
        ServerPlayer owner = game.player();
        ImprovedCatEntity cat = game.tamedCat(owner, 1.5, 1.5);
        cat.setCustomName(Component.literal("Mittens"));
        // The 20 ticks give the death time to deliver the collar to its owner, where
        // GameFixture.collar finds it.
        cat.kill(game.level());
        game.tick(20);
        ItemStack collar = GameFixture.collar(owner);

        List<Component> lines = collar.getTooltipLines(owner);
        // skip(1) drops the item-name line, so the list begins at the heading.
        assertEquals(List.of(KEY + "cat_collar.tooltip", KEY + "cat_collar.cat_name", KEY + "cat_collar.owner_name",
                KEY + "cat_collar.favorite_food", KEY + "cat_collar.gender", KEY + "cat_collar.class", KEY + "cat_collar.affinity",
                KEY + "cat_collar.bond", KEY + "cat_collar.health", KEY + "cat_collar.deaths", KEY + "cat_collar.ability_count"),
                lines.stream().skip(1).map(Component::translationKey).toList());
        // The indices count the name line as 0: 2 is the name, 3 the owner, 4 the favourite food,
        // 6 the class, and 10 the deaths, which is 1 after one death.
        assertEquals(List.of("Mittens", "Player", "Unknown", cat.getCatClassId(), "1"),
                List.of(argument(lines.get(2)), argument(lines.get(3)), argument(lines.get(4)), argument(lines.get(6)), argument(lines.get(10))));
    }

    @Test
    void fishStringAndIncompleteCollarShowOnlyTheirHeading() {
        CompoundTag incomplete = new CompoundTag();
        // Holds only a name and none of the other cat data, so the collar counts as incomplete.
        incomplete.putString("CustomName", "Mittens");
        ItemStack collar = new ItemStack(ModItems.CAT_COLLAR);
        collar.set(DataComponents.CUSTOM_DATA, CustomData.of(incomplete));
        assertEquals(List.of(KEY + "cat_collar.tooltip"), headings(collar));
        assertEquals(List.of(KEY + "training_string.tooltip"), headings(new ItemStack(ModItems.TRAINING_STRING)));
        assertEquals(List.of(KEY + "ancient_cod.tooltip"), headings(new ItemStack(ModItems.ANCIENT_COD)));
    }

    private static List<String> headings(ItemStack stack) {
        return stack.getTooltipLines(game.player()).stream().skip(1).map(Component::translationKey).toList();
    }

    private static String argument(Component line) {
        // Reads the line's first translation argument as text.
        return ((Component) line.translationArgs().getFirst()).getString();
    }
}
