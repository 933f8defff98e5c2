/*
 * Static helpers, used by the menu screens, that build bevelled panel and slot backgrounds from
 * overlapping filled rectangles.
 */
package net.obvinex.cozysimprovedcats.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class CatMenuDrawing {
    private CatMenuDrawing() {
    }

    /**
     * Draws a dark one-pixel border, a mid-grey second ring and a light fill, then white strips
     * along the inner top and left edges so the panel looks raised.
     */
    static void panel(GuiGraphicsExtractor graphics, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xFF373737);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF555555);
        graphics.fill(x + 2, y + 2, x + width - 2, y + height - 2, 0xFFC6C6C6);
        graphics.fill(x + 2, y + 2, x + width - 3, y + 3, 0xFFFFFFFF);
        graphics.fill(x + 2, y + 3, x + 3, y + height - 3, 0xFFFFFFFF);
    }

    /**
     * Draws white over 18 by 18, then dark over 17 by 17 from the same corner, which leaves white
     * only on the right column and bottom row; a grey 16 by 16 interior then gives a sunken look.
     */
    static void slot(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 17, y + 17, 0xFFFFFFFF);
        graphics.fill(x - 1, y - 1, x + 16, y + 16, 0xFF373737);
        graphics.fill(x, y, x + 16, y + 16, 0xFF8B8B8B);
    }
}
