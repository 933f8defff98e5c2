// Stand-in for net.minecraft.network.chat.TextColor (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import java.util.Map;

/** An RGB text colour. */
public record TextColor(int value) {
    private static final Map<String, Integer> NAMED = Map.ofEntries(Map.entry("black", 0x000000),
            Map.entry("dark_blue", 0x0000AA), Map.entry("dark_green", 0x00AA00), Map.entry("dark_aqua", 0x00AAAA),
            Map.entry("dark_red", 0xAA0000), Map.entry("dark_purple", 0xAA00AA), Map.entry("gold", 0xFFAA00),
            Map.entry("gray", 0xAAAAAA), Map.entry("dark_gray", 0x555555), Map.entry("blue", 0x5555FF),
            Map.entry("green", 0x55FF55), Map.entry("aqua", 0x55FFFF), Map.entry("red", 0xFF5555),
            Map.entry("light_purple", 0xFF55FF), Map.entry("yellow", 0xFFFF55), Map.entry("white", 0xFFFFFF));

    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /**
     * This always writes #RRGGBB, so "red" comes back as "#FF5555". Minecraft keeps the name of a
     * named colour and writes "red".
     */
    public String serialize() {
        return String.format("#%06X", value);
    }

    /** A {@code #RRGGBB} colour or one of the sixteen named chat colours. */
    public static TextColor parseColor(String text) {
        if (NAMED.containsKey(text)) return fromRgb(NAMED.get(text));
        if (!text.startsWith("#") || text.length() != 7) throw new IllegalArgumentException("Invalid color name: " + text);
        try {
            return fromRgb(Integer.parseInt(text.substring(1), 16));
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Invalid color value: " + text);
        }
    }
}
