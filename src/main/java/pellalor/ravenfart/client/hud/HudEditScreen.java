/*
 * Lets the user drag the inventory value text to a new place on screen, storing the position in a
 * config object's X and Y fields. The preview text comes from
 * InventoryValueHudRenderer.currentText, so the box matches what the HUD draws. The position is
 * clamped on every frame, click and drag, which keeps the text inside the current window even
 * after a resize. On close the position is copied into the global config and saved if saveOnClose
 * is set, and the parent screen is shown again.
 */
package pellalor.ravenfart.client.hud;

import pellalor.ravenfart.client.config.ConfigTheme;
import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Screen for dragging the inventory value HUD element into position.
 */
public final class HudEditScreen extends Screen {
    private final Screen parent;
    private final RavenfartConfig config;
    /**
     * When false, closing only returns to the parent and the position stays in the given config
     * object.
     */
    private final boolean saveOnClose;
    /**
     * Set by a left click on the text box and cleared by releasing the left button.
     */
    private boolean draggingInventoryValue;
    /**
     * Distance from the grab point to the text's top-left corner, so the text does not jump to the
     * cursor.
     */
    private double dragOffsetX;
    private double dragOffsetY;

    public HudEditScreen(Screen parent) {
        // Edits the global config directly and saves it on close.
        this(parent, RavenfartConfig.INSTANCE, true);
    }

    public HudEditScreen(Screen parent, RavenfartConfig config, boolean saveOnClose) {
        super(Component.literal("Edit HUD"));
        this.parent = parent;
        this.config = config;
        this.saveOnClose = saveOnClose;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, 0xE6171310);
        graphics.centeredText(this.font, "HUD Editor", this.width / 2, 10, ConfigTheme.GOLD);
        graphics.centeredText(this.font, "Drag HUD elements with the left mouse button", this.width / 2, 25, ConfigTheme.TEXT_DIM);

        String text = InventoryValueHudRenderer.currentText();
        // Writes the clamped position back into the config, not just into the drawn coordinates.
        clampInventoryValuePosition(text);
        int x = this.config.crownInventoryValueHudX;
        int y = this.config.crownInventoryValueHudY;
        // The hit box reaches 3 pixels beyond the text on each side, matching the drawn background
        // and outline.
        boolean hovered = inside(mouseX, mouseY, x - 3, y - 3, this.font.width(text) + 6, this.font.lineHeight + 6);
        int outlineColor = this.draggingInventoryValue || hovered ? ConfigTheme.GOLD : 0xFF796A58;
        graphics.fill(x - 3, y - 3, x + this.font.width(text) + 3, y + this.font.lineHeight + 3, 0x80000000);
        graphics.outline(x - 3, y - 3, this.font.width(text) + 6, this.font.lineHeight + 6, outlineColor);
        graphics.text(this.font, text, x, y, 0xFFFFFFFF, true);
        // The element can still be moved while the HUD is disabled.
        if (!this.config.crownInventoryValueHud) graphics.text(this.font, "Inventory Value HUD is disabled", 8, this.height - this.font.lineHeight - 8, ConfigTheme.TEXT_DIM, true);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        String text = InventoryValueHudRenderer.currentText();
        clampInventoryValuePosition(text);
        int x = this.config.crownInventoryValueHudX;
        int y = this.config.crownInventoryValueHudY;
        double mouseX = event.x();
        double mouseY = event.y();
        // Clicks outside the box go to the base screen and do not start a drag.
        if (!inside(mouseX, mouseY, x - 3, y - 3, this.font.width(text) + 6, this.font.lineHeight + 6)) {
            return super.mouseClicked(event, doubleClick);
        }
        this.draggingInventoryValue = true;
        // With the text at (100, 50) and a click at (110, 55), the offset is (10, 5); dragging to
        // (200, 80) moves the text to (190, 75).
        this.dragOffsetX = event.x() - x;
        this.dragOffsetY = event.y() - y;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (!this.draggingInventoryValue) return super.mouseDragged(event, deltaX, deltaY);
        // The position is rounded first and then clamped into the window.
        this.config.crownInventoryValueHudX = (int) Math.round(event.x() - this.dragOffsetX);
        this.config.crownInventoryValueHudY = (int) Math.round(event.y() - this.dragOffsetY);
        clampInventoryValuePosition(InventoryValueHudRenderer.currentText());
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && this.draggingInventoryValue) {
            this.draggingInventoryValue = false;
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void onClose() {
        if (this.saveOnClose) savePosition();
        Minecraft.getInstance().setScreenAndShow(this.parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void clampInventoryValuePosition(String text) {
        // Math.max(0, …) keeps the upper bound from dropping below 0 when the text is wider than
        // the window, which would make Math.clamp throw.
        this.config.crownInventoryValueHudX = Math.clamp(this.config.crownInventoryValueHudX, 0, Math.max(0, this.width - this.font.width(text)));
        this.config.crownInventoryValueHudY = Math.clamp(this.config.crownInventoryValueHudY, 0, Math.max(0, this.height - this.font.lineHeight));
    }

    private void savePosition() {
        // Copies into the global config even when this screen was given a different config object,
        // then saves.
        RavenfartConfig.INSTANCE.crownInventoryValueHudX = this.config.crownInventoryValueHudX;
        RavenfartConfig.INSTANCE.crownInventoryValueHudY = this.config.crownInventoryValueHudY;
        RavenfartConfig.save();
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
