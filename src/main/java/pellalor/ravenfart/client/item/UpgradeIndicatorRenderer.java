/*
 * Draws the upgrade highlight over a 16×16 item cell, given the cell's top-left corner. The
 * highlight is a red outline followed by a green caret near the top-right. The outline is either a
 * plain square or a rounded ring built from one-pixel fills, depending on the configured
 * background shape.
 */
package pellalor.ravenfart.client.item;

import pellalor.ravenfart.client.config.RarityBackgroundShape;
import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

final class UpgradeIndicatorRenderer {
  private static final String UPGRADE_MARKER = "^";
  private static final int UPGRADE_COLOR = 0xFF5FEC7B;
  private static final int OUTLINE_COLOR = 0xFFFF3B30;
  private static final float MARKER_SCALE = 1.25F;
  private static final int MARKER_RIGHT_OFFSET = 17;

  private UpgradeIndicatorRenderer() {
  }

  static void render(GuiGraphicsExtractor graphics, int itemX, int itemY) {
    // The outline is drawn first so the caret is painted over it.
    renderOutline(graphics, itemX, itemY);
    renderUpgradeMarker(graphics, itemX, itemY);
  }

  private static void renderUpgradeMarker(GuiGraphicsExtractor graphics, int itemX, int itemY) {
    int markerWidth = Minecraft.getInstance().font.width(UPGRADE_MARKER);
    graphics.pose().pushMatrix();
    // Drawing the text at -markerWidth after translating to itemX + 17 right-aligns the caret.
    // Because scaling by 1.25 happens about that origin, the right edge stays at itemX + 17 while
    // the glyph grows leftward.
    graphics.pose().translate(itemX + MARKER_RIGHT_OFFSET, itemY);
    graphics.pose().scale(MARKER_SCALE);
    graphics.text(Minecraft.getInstance().font, UPGRADE_MARKER, -markerWidth, 0, UPGRADE_COLOR, true);
    graphics.pose().popMatrix();
  }

  private static void renderOutline(GuiGraphicsExtractor graphics, int itemX, int itemY) {
    if (RavenfartConfig.INSTANCE.rarityBackgroundShape == RarityBackgroundShape.SQUARE) {
      graphics.outline(itemX, itemY, 16, 16, OUTLINE_COLOR);
      return;
    }

    // In the rounded ring, rows 0 and 15 cover columns 4–11 and rows 1 and 14 cover columns 2–3
    // and 12–13. Rows 2–3 and 12–13 use columns 1 and 14, and rows 4–11 use the outer columns 0
    // and 15.
    fillRow(graphics, itemX, itemY, 4, 12);
    fillSides(graphics, itemX, itemY + 1, 2, 4, 12, 14);
    fillSides(graphics, itemX, itemY + 2, 1, 2, 14, 15);
    fillSides(graphics, itemX, itemY + 3, 1, 2, 14, 15);

    for (int row = 4; row <= 11; row++) {
      fillSides(graphics, itemX, itemY + row, 0, 1, 15, 16);
    }

    fillSides(graphics, itemX, itemY + 12, 1, 2, 14, 15);
    fillSides(graphics, itemX, itemY + 13, 1, 2, 14, 15);
    fillSides(graphics, itemX, itemY + 14, 2, 4, 12, 14);
    fillRow(graphics, itemX, itemY + 15, 4, 12);
  }

  private static void fillSides(GuiGraphicsExtractor graphics, int itemX, int y, int leftFrom, int leftTo, int rightFrom, int rightTo) {
    fillRow(graphics, itemX, y, leftFrom, leftTo);
    fillRow(graphics, itemX, y, rightFrom, rightTo);
  }

  /**
   * Fills a one-pixel-tall strip from column fromInclusive up to toExclusive, with columns counted
   * from itemX.
   */
  private static void fillRow(GuiGraphicsExtractor graphics, int itemX, int y, int fromInclusive, int toExclusive) {
    graphics.fill(itemX + fromInclusive, y, itemX + toExclusive, y + 1, OUTLINE_COLOR);
  }
}
