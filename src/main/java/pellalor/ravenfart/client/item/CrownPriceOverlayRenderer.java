/*
 * Draws the price string parsed from an item's lore at the item's position while the price overlay
 * option is on. Single-character prices are drawn at full size at the item's corner. Longer ones
 * are drawn at three-quarter size from the same corner, so they cover less of the icon.
 */
package pellalor.ravenfart.client.item;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

/** Draws crown prices on price-bearing items. */
public final class CrownPriceOverlayRenderer {
    private static final float MULTI_DIGIT_SCALE = 0.75f;

    private CrownPriceOverlayRenderer() {}

    /** Draws the parsed price, scaling down prices longer than one character. */
    public static void render(GuiGraphicsExtractor graphics, ItemStack stack, int itemX, int itemY) {
        if (!RavenfartConfig.INSTANCE.crownPriceOverlay
                || stack == null
                || stack.isEmpty()) return;
        RavengardItemLore.crownPrice(stack)
                .ifPresent(price -> renderPrice(graphics, price, itemX, itemY));
    }

    private static void renderPrice(
            GuiGraphicsExtractor graphics,
            String price,
            int itemX,
            int itemY) {
        if (price.length() < 2) {
            graphics.text(Minecraft.getInstance().font, price, itemX, itemY, 0xFFFFCE47, true);
            return;
        }
        // Translating before scaling keeps the text anchored at the item position instead of
        // scaling that position too; push and pop confine both changes to this draw.
        graphics.pose().pushMatrix();
        graphics.pose().translate(itemX, itemY);
        graphics.pose().scale(MULTI_DIGIT_SCALE);
        graphics.text(Minecraft.getInstance().font, price, 0, 0, 0xFFFFCE47, true);
        graphics.pose().popMatrix();
    }
}
