// Stand-in for net.minecraft.util.datafix.DataFixers (Minecraft): only what the mod calls.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;

/** The game's data fixer. */
public final class DataFixers {
    private static final DataFixer FIXER = new DataFixer() {
    };

    private DataFixers() {
    }

    public static DataFixer getDataFixer() {
        return FIXER;
    }
}
