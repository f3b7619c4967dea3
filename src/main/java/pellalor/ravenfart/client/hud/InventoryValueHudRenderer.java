/*
 * Draws one line giving the player's total inventory crown value at the position stored in the
 * global config. The position is clamped into the GUI size at draw time without changing the
 * config. Nothing is drawn while the option is off or no player exists. currentText is also what
 * the HUD editor previews, so both show the same text and size.
 */
package pellalor.ravenfart.client.hud;

import pellalor.ravenfart.client.config.RavenfartConfig;
import pellalor.ravenfart.client.item.CrownInventoryValueRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Renders the inventory crown value at its configurable HUD position. */
public final class InventoryValueHudRenderer {
    private InventoryValueHudRenderer() {
    }

    public static void render(GuiGraphicsExtractor graphics) {
        RavenfartConfig config = RavenfartConfig.INSTANCE;
        Minecraft minecraft = Minecraft.getInstance();
        if (!config.crownInventoryValueHud || minecraft.player == null) return;

        String text = currentText();
        Font font = minecraft.font;
        // Clamped locally only; Math.max(0, …) keeps the bound valid when the text is wider than
        // the screen.
        int x = Math.clamp(config.crownInventoryValueHudX, 0, Math.max(0, graphics.guiWidth() - font.width(text)));
        int y = Math.clamp(config.crownInventoryValueHudY, 0, Math.max(0, graphics.guiHeight() - font.lineHeight));
        graphics.text(font, text, x, y, 0xFFFFFFFF, true);
    }

    public static String currentText() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no player the value is 0, giving "Total inventory value: 0 Crowns".
        long value = minecraft.player == null ? 0L : CrownInventoryValueRenderer.inventoryValue(minecraft.player.getInventory());
        return format(value);
    }

    public static String format(long value) {
        return "Total inventory value: " + value + " Crowns";
    }
}
