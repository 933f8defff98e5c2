/*
 * Client screen for a cat bed menu where the player picks a cat mode or a radius, unlinks, or
 * reassigns the bed to one of the menu's candidate names, and sees the current assignment, mode
 * and radius. Each button turns into an integer action id that is sent through the game mode's
 * inventory button click. The screen never changes menu state itself and reads it back from the
 * menu on each tick and frame. When the window is shorter than 220 pixels, a compact layout is
 * used, and panelHeight takes the place of the fixed image height for centring, background and
 * click-outside checks.
 */
package net.obvinex.cozysimprovedcats.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.obvinex.cozysimprovedcats.entity.state.CatMode;
import net.obvinex.cozysimprovedcats.menu.CatBedMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

public final class CatBedScreen extends AbstractContainerScreen<CatBedMenu> {
    /**
     * Keeps the mode buttons so containerTick can enable or disable them together; it is cleared
     * in init because init runs again whenever the screen is rebuilt.
     */
    private final List<Button> modes = new ArrayList<>();
    private Button reassign;
    /**
     * Index into menu.opening().candidates() of the reassignment target shown on the middle
     * button; it survives re-inits and is clamped in init.
     */
    private int candidate;
    private boolean compactLayout;
    /**
     * Effective panel height, 220 normally or 178 in the compact layout.
     */
    private int panelHeight = 220;

    public CatBedScreen(CatBedMenu menu, Inventory inventory, Component title) {
        // The 220 height given here is only the starting value; init replaces it with panelHeight.
        super(menu, inventory, title, 280, 220);
    }

    @Override
    protected void init() {
        // The layout is chosen before super.init(), and topPos is recomputed afterwards because
        // super.init() centres on the 220 height passed to the constructor; for example, a
        // 200-pixel-high window gives panelHeight 178 and topPos (200 - 178) / 2 = 11.
        compactLayout = this.height < 220;
        panelHeight = compactLayout ? 178 : 220;
        super.init();
        this.topPos = (this.height - panelHeight) / 2;
        this.modes.clear();
        for (CatMode mode : CatMode.values()) {
            // The ordinal gives both the action id and the column: buttons are 64 wide on a
            // 66-pixel pitch, so ordinal 2 sits at leftPos + 140 and sends action 2.
            modes.add(addRenderableWidget(Button.builder(text("mode." + mode.name().toLowerCase(Locale.ROOT)),
                    button -> send(mode.ordinal())).bounds(leftPos + 8 + mode.ordinal() * 66, topPos + 45, 64, 20).build()));
        }
        int[] radii = {4, 8, 16, 32};
        for (int index = 0; index < radii.length; index++) {
            // Only the index offset is sent, not the radius: the button labelled 16 sends
            // RADIUS_BUTTONS + 2, so the order of radii must match what the menu expects.
            final int action = CatBedMenu.RADIUS_BUTTONS + index;
            addRenderableWidget(Button.builder(Component.literal(Integer.toString(radii[index])), button -> send(action))
                    .bounds(leftPos + 8 + index * 66, topPos + (compactLayout ? 83 : 94), 64, 20).build());
        }
        // In the compact layout the unlink button narrows to 164 so the Done button fits beside it
        // on the same row.
        addRenderableWidget(Button.builder(text("unlink"), button -> send(CatBedMenu.UNLINK))
                .bounds(leftPos + 8, topPos + (compactLayout ? 108 : 124), compactLayout ? 164 : 264, 20).build());
        List<String> names = menu.opening().candidates();
        // Keeps the index valid if the candidate list shrank, for example from 5 down to 3 with 2
        // names, and yields 0 for an empty list.
        candidate = Math.clamp(candidate, 0, Math.max(0, names.size() - 1));
        int reassignY = topPos + (compactLayout ? 134 : 155);
        addRenderableWidget(Button.builder(Component.literal("<"), button -> selectCandidate(-1))
                .bounds(leftPos + 8, reassignY, 24, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), button -> selectCandidate(1))
                .bounds(leftPos + 248, reassignY, 24, 20).build());
        // The action is computed at click time, so it follows whatever candidate the arrow buttons
        // selected last.
        reassign = addRenderableWidget(Button.builder(candidateName(), button -> send(CatBedMenu.REASSIGN_BUTTONS + candidate))
                .bounds(leftPos + 34, reassignY, 212, 20).build());
        // With no candidates the label shows a dash and the button cannot be clicked.
        reassign.active = !names.isEmpty();
        reassign.setTooltip(Tooltip.create(fullCandidateName()));
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> onClose())
                .bounds(leftPos + (compactLayout ? 176 : 90), topPos + (compactLayout ? 108 : 192), compactLayout ? 96 : 100, 20).build());
    }

    /**
     * Wraps in both directions, so with 3 names, index 0 and step -1 gives 2; the early return on
     * an empty list avoids floorMod by zero.
     */
    private void selectCandidate(int step) {
        if (menu.opening().candidates().isEmpty()) {
            return;
        }
        candidate = Math.floorMod(candidate + step, menu.opening().candidates().size());
        reassign.setMessage(candidateName());
        reassign.setTooltip(Tooltip.create(fullCandidateName()));
    }

    /**
     * Labels wider than 200 pixels are cut to 190 pixels plus an ellipsis so they fit the 212-wide
     * button, while the tooltip holds the full text.
     */
    private Component candidateName() {
        List<String> names = menu.opening().candidates();
        String name = names.isEmpty() ? "—" : names.get(candidate);
        MutableComponent label = Component.translatable("menu.cozys-improved-cats.reassign", name);
        return font.width(label) <= 200 ? label : Component.literal(font.plainSubstrByWidth(label.getString(), 190) + "…");
    }

    private Component fullCandidateName() {
        List<String> names = menu.opening().candidates();
        return Component.translatable("menu.cozys-improved-cats.reassign",
                names.isEmpty() ? "—" : names.get(candidate));
    }

    /**
     * If there is no game mode, the click is silently dropped.
     */
    private void send(int action) {
        Minecraft client = Minecraft.getInstance();
        if (client.gameMode != null) {
            client.gameMode.handleInventoryButtonClick(this.menu.containerId, action);
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Refreshed every tick because cat availability can change while the screen is open.
        modes.forEach(button -> button.active = menu.catAvailable());
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        super.extractBackground(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
        CatMenuDrawing.panel(pGuiGraphics, leftPos, topPos, imageWidth, panelHeight);
    }

    /**
     * Reports panelHeight, so callers see the compact height rather than 220.
     */
    public int getImageHeight() {
        return panelHeight;
    }

    /**
     * Uses panelHeight so that a click below a compact panel counts as outside.
     */
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        return mouseX < guiLeft || mouseY < guiTop || mouseX >= guiLeft + imageWidth
                || mouseY >= guiTop + panelHeight;
    }

    /**
     * Text is placed relative to the panel origin, while mouse coordinates are absolute, so the
     * hover test adds leftPos and topPos.
     */
    protected void extractLabels(GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY) {
        guiGraphicsExtractor.text(font, title, 8, 8, 0xFF404040, false);
        Component label = assignment();
        // The tooltip appears only when the assignment line is truncated and the mouse is over
        // that 264-by-10 text strip.
        if (font.width(label) > 264 && mouseX >= leftPos + 8 && mouseX < leftPos + 272
                && mouseY >= topPos + 21 && mouseY < topPos + 31) {
            guiGraphicsExtractor.setTooltipForNextFrame(label, mouseX, mouseY);
        }
        // Trimmed to 254 pixels plus an ellipsis so it stays within the 264-pixel line.
        String display = font.width(label) <= 264 ? label.getString()
                : font.plainSubstrByWidth(label.getString(), 254) + "…";
        guiGraphicsExtractor.text(font, Component.literal(display), 8, 21, 0xFF404040, false);
        guiGraphicsExtractor.text(font, Component.translatable("menu.cozys-improved-cats.current_mode",
                menu.catAvailable() ? text("mode." + menu.mode().name().toLowerCase(Locale.ROOT)) : text("unavailable")),
                8, 33, 0xFF404040, false);
        guiGraphicsExtractor.text(font, Component.translatable("menu.cozys-improved-cats.radius", menu.radius()), 8, compactLayout ? 70 : 76, 0xFF404040, false);
        guiGraphicsExtractor.text(font, text("reassign_cost"), 8, compactLayout ? 161 : 181, 0xFF404040, false);
    }

    /**
     * Yields the unassigned text, or the assigned or assigned_away text depending on availability,
     * with a blank assigned name replaced by the unknown_name text.
     */
    private Component assignment() {
        if (!menu.catAssigned()) {
            return text("unassigned");
        }
        Component name = menu.assignedName().isEmpty() ? text("unknown_name") : Component.literal(menu.assignedName());
        return Component.translatable("menu.cozys-improved-cats." + (menu.catAvailable() ? "assigned" : "assigned_away"), name);
    }

    private static Component text(String key) {
        return Component.translatable("menu.cozys-improved-cats." + key);
    }
}
