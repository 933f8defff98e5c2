// Stand-in for net.minecraft.network.chat.Style (Minecraft): only what the mod calls.
package net.minecraft.network.chat;

import java.util.Objects;

/** Colour and formatting of a component; unset values (null) inherit. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);
    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final FontDescription font;

    private Style(TextColor color, Boolean bold, Boolean italic, FontDescription font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.font = font;
    }

    public TextColor getColor() {
        return color;
    }

    public boolean isBold() {
        return Boolean.TRUE.equals(bold);
    }

    public boolean isItalic() {
        return Boolean.TRUE.equals(italic);
    }

    public Style withColor(TextColor color) {
        return new Style(color, bold, italic, font);
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, font);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, font);
    }

    public Style withFont(FontDescription font) {
        return new Style(color, bold, italic, font);
    }

    public boolean isEmpty() {
        return this.equals(EMPTY);
    }

    /** This style over a parent: values set here win. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Style style && Objects.equals(style.color, color) && Objects.equals(style.bold, bold)
                && Objects.equals(style.italic, italic) && Objects.equals(style.font, font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, font);
    }
}
