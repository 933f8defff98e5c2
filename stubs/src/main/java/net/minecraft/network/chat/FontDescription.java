// Stand-in for net.minecraft.network.chat.FontDescription (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** The font a component is drawn with. */
public interface FontDescription {
    record Resource(Identifier id) implements FontDescription {
    }
}
