/*
 * Draws a tinted 16x16 backdrop behind an item whose lore yields a rarity color, either as a plain
 * square or as a rounded shape built row by row. The color comes from RavengardItemLore, and the
 * on/off switch, opacity and shape come from RavenfartConfig, read again on every call.
 */
package pellalor.ravenfart.client.rarity;

import pellalor.ravenfart.client.config.RarityBackgroundShape;
import pellalor.ravenfart.client.config.RavenfartConfig;
import pellalor.ravenfart.client.item.RavengardItemLore;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;

public final class RarityBackgroundRenderer {
    private RarityBackgroundRenderer() {
    }

    public static void render(
        GuiGraphicsExtractor graphics,
        ItemStack stack,
        int itemX,
        int itemY
    ) {
        if (!RavenfartConfig.INSTANCE.rarityBackgrounds || stack == null || stack.isEmpty()) {
            return;
        }

        Integer color = RavengardItemLore.rarityColor(stack).orElse(null);
        if (color == null) {
            return;
        }

        // Opacity is clamped to 0..1, then scaled to 0..255; for example, 0.5 gives round(127.5) =
        // 128, and 1.7 is clamped to 1 and gives 255.
        float opacity = Math.max(0.0f, Math.min(1.0f, RavenfartConfig.INSTANCE.rarityBackgroundOpacity));
        int alpha = Math.round(opacity * 255.0f);
        // A zero alpha would draw invisible pixels, so all fills are skipped.
        if (alpha == 0) {
            return;
        }
        // The alpha goes into the top byte of the ARGB value; the OR assumes the rarity color's
        // top byte is zero, since any bits set there would merge into the alpha.
        int backgroundColor = (alpha << 24) | color;

        if (RavenfartConfig.INSTANCE.rarityBackgroundShape == RarityBackgroundShape.SQUARE) {
            graphics.fill(itemX, itemY, itemX + 16, itemY + 16, backgroundColor);
            return;
        }

        // Rounded 16x16 shape: narrower top and bottom rows with faded edge pixels
        fillAntialiasedRow(graphics, itemX, itemY, 4, 11, backgroundColor, 0x0A);
        fillAntialiasedRow(graphics, itemX, itemY + 1, 2, 13, backgroundColor, 0x12);
        fillAntialiasedRow(graphics, itemX, itemY + 2, 1, 14, backgroundColor, 0x12);
        fillRow(graphics, itemX, itemY + 3, 1, 15, backgroundColor);
        // Rows 4 to 11 span all 16 columns, while rows 3 and 12 drop one column on each side,
        // giving the rounded sides.
        for (int row = 4; row <= 11; row++) {
            fillRow(graphics, itemX, itemY + row, 0, 16, backgroundColor);
        }
        fillRow(graphics, itemX, itemY + 12, 1, 15, backgroundColor);
        fillAntialiasedRow(graphics, itemX, itemY + 13, 1, 14, backgroundColor, 0x12);
        fillAntialiasedRow(graphics, itemX, itemY + 14, 2, 13, backgroundColor, 0x12);
        fillAntialiasedRow(graphics, itemX, itemY + 15, 4, 11, backgroundColor, 0x0A);
    }

    private static void fillRow(
        GuiGraphicsExtractor graphics,
        int itemX,
        int y,
        int fromInclusive,
        int toExclusive,
        int color
    ) {
        // Covers columns fromInclusive up to toExclusive at a height of one pixel.
        graphics.fill(itemX + fromInclusive, y, itemX + toExclusive, y + 1, color);
    }

    private static void fillAntialiasedRow(
        GuiGraphicsExtractor graphics,
        int itemX,
        int y,
        int leftEdge,
        int rightEdge,
        int color,
        int edgeAlpha
    ) {
        // Scales the row's alpha by edgeAlpha/255 and keeps the RGB; with a row alpha of 255 and
        // edgeAlpha 0x12 (18), the edge pixels get alpha 18. The row covers columns leftEdge
        // through rightEdge inclusive, so 4 and 11 give a symmetric span inside 0..15.
        int scaledEdgeAlpha = Math.round((color >>> 24) * (edgeAlpha / 255.0f));
        int edgeColor = (scaledEdgeAlpha << 24) | (color & 0x00FFFFFF);
        graphics.fill(itemX + leftEdge, y, itemX + leftEdge + 1, y + 1, edgeColor);
        graphics.fill(itemX + leftEdge + 1, y, itemX + rightEdge, y + 1, color);
        graphics.fill(itemX + rightEdge, y, itemX + rightEdge + 1, y + 1, edgeColor);
    }
}
