package net.obvinex.cozysimprovedcats.util;

import java.util.Locale;

import net.obvinex.cozysimprovedcats.config.ModConfig;
import net.obvinex.cozysimprovedcats.entity.custom.ImprovedCatEntity;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;

/** Formats cat stats as single-glyph heart/haunch rows from {@code font/status.json}. */
public final class CatStatusText {
    private static final Identifier FONT = Identifier.fromNamespaceAndPath("cozys-improved-cats", "status");

    private CatStatusText() {
    }

    /** Number of filled half-icons (0 to 20) for a hunger value from 0 to 100. */
    public static int hungerHalves(double hunger) {
        // Non-finite or non-positive gives 0 and 100 or more gives 20. Any positive value shows at
        // least one half, so 3 gives 1 and 47 gives 9.
        if (!Double.isFinite(hunger) || hunger <= 0.0) return 0;
        if (hunger >= 100.0) return 20;
        return Math.max(1, (int) Math.floor(hunger / 5.0));
    }

    /** A row of {@code count} icons; each shows empty, half or full via the glyphs following {@code base}. */
    private static Component icons(int count, int halves, char base) {
        StringBuilder glyphs = new StringBuilder(count);
        for (int index = 0; index < count; index++) {
            // Icon i gets halves minus 2i, clamped to 0..2, as its offset from base: base is
            // empty, base+1 half, base+2 full. With 5 halves that is full, full, half, then empty.
            glyphs.append((char) (base + Math.clamp(halves - index * 2, 0, 2)));
        }
        return Component.literal(glyphs.toString()).withStyle(Style.EMPTY
                .withFont(new FontDescription.Resource(FONT))
                .withColor(0xFFFFFF));
    }

    public static Component hunger(double hunger) {
        double safe = Double.isFinite(hunger) ? Math.clamp(hunger, 0.0, 100.0) : 0.0;
        return Component.translatable("status.cozys-improved-cats.hunger", icons(10, hungerHalves(safe), '\ue003'), number(safe));
    }

    public static Component health(double health, double maxHealth) {
        double safeMax = Double.isFinite(maxHealth) && maxHealth > 0.0 ? maxHealth : 1.0;
        double safeHealth = Double.isFinite(health) ? Math.clamp(health, 0.0, safeMax) : 0.0;
        // The icon row gets the raw values, because healthIcons sanitises them itself. Uncapped,
        // so a max needing more than 10 icons shows no row.
        return Component.translatable("status.cozys-improved-cats.health", healthIcons(health, maxHealth, false), number(safeHealth), number(safeMax));
    }

    /**
     * Each icon stands for {@code heartIconHealthAmount} health. Rows needing more than 10 icons are empty
     * unless capped, in which case they are scaled down to 10 icons.
     */
    private static Component healthIcons(double health, double maxHealth, boolean capped) {
        double safeMax = Double.isFinite(maxHealth) && maxHealth > 0.0 ? maxHealth : 1.0;
        double safeHealth = Double.isFinite(health) ? Math.clamp(health, 0.0, safeMax) : 0.0;
        double configuredPerIcon = ModConfig.INSTANCE.misc.heartIconHealthAmount;
        double perIcon = Double.isFinite(configuredPerIcon) && configuredPerIcon > 0.0 ? configuredPerIcon : 4.0;
        // Max 20 at 4 per icon needs 5 icons. Max 60 needs 15, so a capped row shows 10 icons
        // worth 6 each.
        double requiredIcons = Math.ceil(safeMax / perIcon);
        int count;
        if (requiredIcons > 10) {
            if (!capped) return Component.empty();
            count = 10;
            perIcon = safeMax / count;
        } else {
            count = (int) requiredIcons;
        }
        // Full only at exactly max; otherwise floored with at least one half. Health 19.9 of 20 at
        // 4 per icon gives 9 of 10 halves.
        int halves = safeHealth <= 0.0 ? 0
                : safeHealth == safeMax ? count * 2
                : Math.max(1, (int) Math.floor(safeHealth / perIcon * 2.0));
        return icons(count, halves, '\ue000');
    }

    /** Current health row, spacer, and hunger row. */
    public static Component feeding(double catHealth, double catMaxHealth, double hunger) {
        return Component.empty()
                .append(healthIcons(catHealth, catMaxHealth, true))
                .append("  ")
                .append(icons(10, hungerHalves(hunger), '\ue003'));
    }

    public static Component feeding(ImprovedCatEntity cat) {
        return feeding(cat.getHealth(), cat.getMaxHealth(), cat.getHunger());
    }

    /** Rounds to one decimal and drops a trailing .0. */
    private static String number(double value) {
        if (value > Long.MAX_VALUE) {
            // Values beyond long range are printed unrounded.
            return Double.toString(value);
        }
        // Locale.ROOT keeps '.' as the separator so the ".0" strip works in every locale: 7.0
        // prints "7" and 7.46 prints "7.5".
        String formatted = String.format(Locale.ROOT, "%.1f", value);
        return formatted.endsWith(".0") ? formatted.substring(0, formatted.length() - 2) : formatted;
    }

    /**
     * Uses the uncapped health row, so cats with a very large max show only numbers for health.
     */
    public static Component current(ImprovedCatEntity cat) {
        return Component.empty()
                .append(health(cat.getHealth(), cat.getMaxHealth()))
                .append(" ")
                .append(hunger(cat.getHunger()));
    }
}
