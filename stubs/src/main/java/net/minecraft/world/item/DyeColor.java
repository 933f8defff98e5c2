// Stand-in for net.minecraft.world.item.DyeColor (Minecraft): only what the mod calls.
package net.minecraft.world.item;

import java.util.Arrays;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.StringRepresentable;

/** The sixteen dye colours. */
public enum DyeColor implements StringRepresentable {
    WHITE(0, "white", 0xF9FFFE),
    ORANGE(1, "orange", 0xF9801D),
    MAGENTA(2, "magenta", 0xC74EBD),
    LIGHT_BLUE(3, "light_blue", 0x3AB3DA),
    YELLOW(4, "yellow", 0xFED83D),
    LIME(5, "lime", 0x80C71F),
    PINK(6, "pink", 0xF38BAA),
    GRAY(7, "gray", 0x474F52),
    LIGHT_GRAY(8, "light_gray", 0x9D9D97),
    CYAN(9, "cyan", 0x169C9C),
    PURPLE(10, "purple", 0x8932B8),
    BLUE(11, "blue", 0x3C44AA),
    BROWN(12, "brown", 0x835432),
    GREEN(13, "green", 0x5E7C16),
    RED(14, "red", 0xB02E26),
    BLACK(15, "black", 0x1D1D21);

    private final int id;
    private final String name;

    DyeColor(int id, String name, int textureDiffuseColor) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public static DyeColor byId(int id) {
        return id >= 0 && id < values().length ? values()[id] : WHITE;
    }

    public static DyeColor byName(String name, DyeColor fallback) {
        return Arrays.stream(values()).filter(color -> color.name.equals(name)).findFirst().orElse(fallback);
    }

    /**
     * The colour two dyes mix into. The game looks for a crafting recipe combining them; the
     * stand-in has no recipe book, so, as the game does when none matches, one parent is chosen.
     */
    public static DyeColor getMixedColor(ServerLevel level, DyeColor first, DyeColor second) {
        return level.getRandom().nextBoolean() ? first : second;
    }
}
