/*
 * Holds the bar and heart symbols plus default text, and builds chat components from them.
 * segmentedBar is the shared bar builder: buildProgressBar uses it here, and StatisticUtil's heart
 * bar calls it from the same package. The remaining helpers pick a cat's display name and style,
 * or turn an item id string into that item's translated name.
 */
package net.obvinex.cozysimprovedcats.util;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class StringUtil {

    public static final String FILLED_BLOCK = "\u25a0";
    public static final String EMPTY_BLOCK = "\u25a1";
    public static final String FILLED_HEART = "\u2665";
    public static final String EMPTY_HEART = "\u2661";

    public static final String CAT_NAME_DEFAULT = "Unnamed Cat";
    public static final String UNKNOWN_VALUE_DEFAULT = "Unknown";

    public static Component buildProgressBar(int filled, int length) {
        return segmentedBar(filled, length, FILLED_BLOCK, EMPTY_BLOCK,
                Style.EMPTY.withColor(0x55FF55),
                Style.EMPTY.withColor(0xAAAAAA));
    }

    /**
     * Package-private, so other util classes can share it. If filled is total or more, every
     * segment is filled; if filled is zero or less, every segment is empty; if total is zero or
     * less, the component is empty.
     */
    static Component segmentedBar(int filled, int total, String filledSymbol, String emptySymbol,
                                          Style filledStyle, Style emptyStyle) {
        MutableComponent bar = Component.empty();
        for (int i = 0; i < total; i++) {
            // Each segment is a separate styled child, so filled and empty symbols can carry
            // different styles.
            bar.append(Component.literal(i < filled ? filledSymbol : emptySymbol)
                    .withStyle(i < filled ? filledStyle : emptyStyle));
        }
        return bar;
    }

    public static Component getColoredNameForChat(ImprovedCatEntity cat) {
        String nameText = cat.hasCustomName() ? cat.getCustomName().getString() : CAT_NAME_DEFAULT;
        // With genders disabled, this uses the same fixed style as StatisticUtil's gender-off
        // branch.
        Style style = ModConfig.INSTANCE.toggles.genderSystemEnabled
                ? cat.getGender().getNameColor()
                : Style.EMPTY.withColor(0xFFAA00);
        return Component.literal(nameText).withStyle(style);
    }

    public static String getNameFromId(String id) {
        Identifier identifier = Identifier.tryParse(id);
        // tryParse yields null for a malformed id, and a well-formed id with no registered item
        // also maps to the unknown text.
        if (identifier == null || !BuiltInRegistries.ITEM.containsKey(identifier)) {
            return UNKNOWN_VALUE_DEFAULT;
        }
        Item item = BuiltInRegistries.ITEM.getValue(identifier);
        // Resolves the item's translation key to plain text.
        return Component.translatable(item.getDescriptionId()).getString();
    }
}
