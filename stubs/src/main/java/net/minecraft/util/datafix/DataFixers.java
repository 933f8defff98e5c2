// Stand-in for net.minecraft.util.datafix.DataFixers (Minecraft): only what the mod calls.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

/**
 * The game's data fixer. The stand-in has no fixers of older formats: {@code DataFixTypes.updateToCurrentVersion}
 * passes documents through unchanged, and the mod's own migrations do the work on older saved data.
 */
public final class DataFixers {
    private static final DataFixer FIXER = new DataFixer() {
    };

    private DataFixers() {
    }

    public static DataFixer getDataFixer() {
        return FIXER;
    }
}
