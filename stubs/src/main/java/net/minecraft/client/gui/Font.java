// Stand-in for net.minecraft.client.gui.Font (Minecraft): only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Measures text; the stand-in's glyphs are all six pixels wide. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fits = Math.max(0, Math.min(text.length(), maxWidth / 6));
        return text.substring(0, fits);
    }
}
