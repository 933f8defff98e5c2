// Stand-in for net.neoforged.fml.loading.FMLPaths (NeoForge): only what the mod calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Game folders, relative to the game directory (the working directory unless set). */
public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(System.getProperty("fml.gameDir", "."));
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        return gameDir.resolve(relative).toAbsolutePath().normalize();
    }

    public static void setGameDir(Path directory) {
        gameDir = directory;
    }
}
