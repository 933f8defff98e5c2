// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor (Minecraft): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Collects a frame's GUI drawing; the stand-in keeps the calls instead of drawing. */
public class GuiGraphicsExtractor {
    private final List<Drawn> drawn = new ArrayList<>();
    private int stratum;
    private int offsetX;
    private int offsetY;

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", offsetX + x1, offsetY + y1, offsetX + x2, offsetY + y2, color, null, stratum));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", offsetX + x, offsetY + y, offsetX + x + font.width(text), offsetY + y + font.lineHeight, color, text, stratum));
    }

    /** Moves what is drawn next by (x, y), as the pose's translation does (a panel's labels are drawn relative to it). */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void nextStratum() {
        stratum++;
    }

    public void setTooltipForNextFrame(Component text, int mouseX, int mouseY) {
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    /** One fill or text, with its bounds and the stratum it was drawn in. */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, Component text, int stratum) {
    }
}
