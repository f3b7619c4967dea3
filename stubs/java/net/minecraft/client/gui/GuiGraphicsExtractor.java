// Stand-in for Minecraft's GuiGraphicsExtractor: prints each draw call in screen coordinates.
package net.minecraft.client.gui;

import java.util.Locale;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Lines read {@code fill x1 y1 x2 y2 #AARRGGBB}, {@code text "…" x y #AARRGGBB [scale]} and
 * {@code item ID x y}, after the pose. Draws outside the scissor are dropped; fills are cut to it.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;
    private int[] scissor;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = pose.transformPosition(Math.min(x1, x2), Math.min(y1, y2), new Vector2f());
        Vector2f to = pose.transformPosition(Math.max(x1, x2), Math.max(y1, y2), new Vector2f());
        int[] box = {Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y)};
        if (scissor != null) {
            box = new int[] {Math.max(box[0], scissor[0]), Math.max(box[1], scissor[1]),
                Math.min(box[2], scissor[2]), Math.min(box[3], scissor[3])};
        }
        if (box[0] < box[2] && box[1] < box[3]) {
            System.out.printf(Locale.ROOT, "fill %d %d %d %d #%08X%n", box[0], box[1], box[2], box[3], color);
        }
    }

    /** A one-pixel frame drawn as four fills. */
    public void outline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Font and shadow are ignored and nothing is drawn; the game's text method draws a drop shadow
     * when the flag is set.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        if (!visible(at)) return;
        float scale = pose.m00();
        String scaleText = scale == 1.0F ? "" : " " + String.format(Locale.ROOT, "%s", scale).replaceAll("\\.0$", "");
        System.out.printf(Locale.ROOT, "text \"%s\" %d %d #%08X%s%n", text, Math.round(at.x), Math.round(at.y), color, scaleText);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    /** Text centered on x, with a shadow. */
    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        if (stack.isEmpty() || !visible(at)) return;
        System.out.printf(Locale.ROOT, "item %s %d %d%n", stack.getItem(), Math.round(at.x), Math.round(at.y));
    }

    /**
     * This replaces the single scissor area, whereas the game keeps a stack that intersects each
     * new area with the one below it.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        Vector2f from = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f to = pose.transformPosition(x2, y2, new Vector2f());
        scissor = new int[] {Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y)};
    }

    /**
     * This clears every scissor at once, whereas in the game each disable pops only the innermost
     * area.
     */
    public void disableScissor() {
        scissor = null;
    }

    private boolean visible(Vector2f at) {
        return scissor == null || at.x >= scissor[0] && at.x < scissor[2] && at.y >= scissor[1] && at.y < scissor[3];
    }
}
