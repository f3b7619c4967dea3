// Stand-in for Minecraft's AbstractContainerScreen: draws its slots with the pose at (leftPos, topPos).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    public T getMenu() {
        return menu;
    }

    /** The image, the title, the slots (the hovered one found first) and the carried stack at the mouse. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A flat grey fill takes the place of the background texture, and this stub draws no
        // inventory label, slot highlight or tooltip, all of which the game draws.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFFC6C6C6);
        graphics.text(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
        hoveredSlot = null;
        int x = mouseX - leftPos;
        int y = mouseY - topPos;
        for (Slot slot : menu.slots) {
            if (slot.isActive() && x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) hoveredSlot = slot;
        }
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        extractSlots(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    protected void extractSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive()) extractSlot(graphics, slot, mouseX, mouseY);
        }
    }

    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        graphics.item(slot.getItem(), slot.x, slot.y);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
