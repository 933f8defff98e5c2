// Stand-in for net.neoforged.neoforge.client.gui.IConfigScreenFactory (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** Makes a mod's config screen from the mod list. */
@FunctionalInterface
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
