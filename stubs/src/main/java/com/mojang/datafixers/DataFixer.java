// Stand-in for com.mojang.datafixers.DataFixer (Minecraft): only what the mod calls.
package com.mojang.datafixers;

/** Upgrades saved data between versions (the stand-in knows no older versions). */
public interface DataFixer {
}
