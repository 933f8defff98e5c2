/*
 * Client screen for the cat food bowl menu that draws a flat panel and slot backdrops and shows a
 * recover button only while the menu reports stored food. Clicking the button sends
 * RECOVER_STORED_FOOD through the game mode, and the button's visibility is re-read every tick so
 * it follows the menu's synced data.
 */
package net.obvinex.cozysimprovedcats.client;

import net.obvinex.cozysimprovedcats.menu.CatFoodBowlMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class CatFoodBowlScreen extends AbstractContainerScreen<CatFoodBowlMenu> {
    private Button recover;

    public CatFoodBowlScreen(CatFoodBowlMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 176, 167);
        this.inventoryLabelY = 72;
    }

    @Override
    protected void init() {
        super.init();
        recover = addRenderableWidget(Button.builder(Component.translatable("menu.cozys-improved-cats.recover_stored_food"), button -> {
            Minecraft client = Minecraft.getInstance();
            if (client.gameMode != null) {
                // This button id asks the server to recover the stored food.
                client.gameMode.handleInventoryButtonClick(menu.containerId, CatFoodBowlMenu.RECOVER_STORED_FOOD);
            }
        }).bounds(leftPos + 8, topPos + 45, 160, 20).build());
        // Visibility is set here as well as in containerTick so it is correct from the first
        // frame.
        recover.visible = menu.hasStoredFood();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // recover is assigned only in init, so it stays null until then.
        if (recover != null) {
            recover.visible = menu.hasStoredFood();
        }
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor pGuiGraphics, int pMouseX, int pMouseY, float pPartialTick) {
        super.extractBackground(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
        CatMenuDrawing.panel(pGuiGraphics, leftPos, topPos, imageWidth, imageHeight);
    }

    @Override
    protected void extractSlots(GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY) {
        // Slot backdrops go on their own stratum between the panel and the slot contents, so the
        // items drawn by super.extractSlots appear on top of them.
        guiGraphicsExtractor.nextStratum();
        // Every slot in the menu gets a backdrop, including the player inventory slots.
        for (Slot slot : menu.slots) {
            CatMenuDrawing.slot(guiGraphicsExtractor, slot.x, slot.y);
        }
        guiGraphicsExtractor.nextStratum();
        super.extractSlots(guiGraphicsExtractor, mouseX, mouseY);
    }
}
