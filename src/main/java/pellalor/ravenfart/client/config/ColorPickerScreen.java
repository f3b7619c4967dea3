/*
 * Screen for choosing an RGB color on a themed 300 by 200 panel centered in the window. The value
 * is kept both as an int color and as a hex string of up to six uppercase digits. Typing and
 * backspace edit the string, and the int follows only while the string has exactly six digits;
 * clicking a preset swatch replaces both at once. Done or Enter passes the color to the setter and
 * returns to the parent, Reset passes resetValue instead, and Cancel or Escape return without
 * calling the setter.
 */
package pellalor.ravenfart.client.config;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Small in-theme hexadecimal color picker.
 *
 * <p>Offers exact hexadecimal entry plus a grid of preset colors; Reset applies the supplied reset
 * value.
 */
public final class ColorPickerScreen extends Screen {
    /**
     * Eleven swatches laid out six per row, so they fill one row of six and a second row of five.
     */
    private static final int[] PRESETS = {
        0xFFFFFF, 0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55, 0x55FFFF, 0x5555FF,
        0xFF55FF, 0xAA55FF, 0x888888, 0x000000
    };

    private final Screen parent;
    private final String heading;
    private final Consumer<Integer> setter;
    private final int resetValue;
    /**
     * Holds only the low 24 bits; the opaque alpha byte is added at draw time.
     */
    private int color;
    /**
     * Hex digits without the leading '#', zero to six characters long; only exactly six counts as
     * valid.
     */
    private String hex;
    /**
     * Starts true so that typing goes into the hex field as soon as the screen opens.
     */
    private boolean focused = true;

    public ColorPickerScreen(Screen parent, String heading, int color, Consumer<Integer> setter, int resetValue) {
        super(Component.literal("Color: " + heading));
        this.parent = parent;
        this.heading = heading;
        this.setter = setter;
        this.resetValue = resetValue;
        setColor(color);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, ConfigTheme.BG_DARK);
        // mouseClicked recomputes this same panel origin, so any layout change has to be made in
        // both methods.
        int panelX = width / 2 - 150;
        int panelY = height / 2 - 100;
        graphics.fill(panelX, panelY, panelX + 300, panelY + 200, ConfigTheme.BG_MEDIUM);
        graphics.fill(panelX, panelY, panelX + 300, panelY + 1, ConfigTheme.GOLD);
        graphics.centeredText(font, heading, width / 2, panelY + 14, ConfigTheme.TEXT_LIGHT);

        graphics.fill(panelX + 18, panelY + 38, panelX + 86, panelY + 84, ConfigTheme.BORDER_DARK);
        // Alpha is forced to 0xFF because color stores RGB only.
        graphics.fill(panelX + 20, panelY + 40, panelX + 84, panelY + 82, 0xFF000000 | color);

        graphics.fill(panelX + 100, panelY + 49, panelX + 208, panelY + 75, ConfigTheme.BORDER_DARK);
        graphics.fill(panelX + 101, panelY + 50, panelX + 207, panelY + 74, focused ? ConfigTheme.PARCHMENT_LIGHT : ConfigTheme.PARCHMENT);
        // The text turns red while fewer than six digits are entered, and the trailing underscore
        // acts as a cursor while the field is focused.
        graphics.text(font, "#" + hex + (focused ? "_" : ""), panelX + 110, panelY + 58,
                validHex() ? ConfigTheme.TEXT_LIGHT : ConfigTheme.ACCENT_RED, true);

        for (int i = 0; i < PRESETS.length; i++) {
            // Swatch i sits in column i % 6 and row i / 6; for i = 7 that gives x = panelX + 61
            // and y = panelY + 128. mouseClicked repeats the same formula for hit testing.
            int x = panelX + 18 + (i % 6) * 43;
            int y = panelY + 100 + (i / 6) * 28;
            graphics.fill(x, y, x + 34, y + 20, ConfigTheme.BORDER_DARK);
            graphics.fill(x + 2, y + 2, x + 32, y + 18, 0xFF000000 | PRESETS[i]);
        }

        drawButton(graphics, panelX + 18, panelY + 166, 70, "Reset", mouseX, mouseY, ConfigTheme.ACCENT_RED);
        drawButton(graphics, panelX + 106, panelY + 166, 80, "Cancel", mouseX, mouseY, ConfigTheme.ACCENT_RED);
        drawButton(graphics, panelX + 204, panelY + 166, 78, "Done", mouseX, mouseY, ConfigTheme.TOGGLE_ON);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int w, String label, int mouseX, int mouseY, int accent) {
        // Buttons are 22 pixels high, matching the click rectangles in mouseClicked.
        boolean hovered = inside(mouseX, mouseY, x, y, w, 22);
        graphics.fill(x, y, x + w, y + 22, hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
        graphics.fill(x, y, x + w, y + 1, accent);
        graphics.centeredText(font, label, x + w / 2, y + 7, ConfigTheme.TEXT_LIGHT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left mouse button is handled.
        if (event.button() != 0) return false;
        double mouseX = event.x();
        double mouseY = event.y();
        int panelX = width / 2 - 150;
        int panelY = height / 2 - 100;

        // Targets are checked in this order: hex field, swatches, then Reset, Cancel and Done. A
        // click that hits none of them unfocuses the field and returns false.
        if (inside(mouseX, mouseY, panelX + 100, panelY + 49, 108, 26)) {
            focused = true;
            return true;
        }
        for (int i = 0; i < PRESETS.length; i++) {
            int x = panelX + 18 + (i % 6) * 43;
            int y = panelY + 100 + (i / 6) * 28;
            if (inside(mouseX, mouseY, x, y, 34, 20)) {
                setColor(PRESETS[i]);
                return true;
            }
        }
        if (inside(mouseX, mouseY, panelX + 18, panelY + 166, 70, 22)) {
            // Reset passes resetValue to the setter as given, without the 24-bit masking that
            // setColor applies.
            setter.accept(resetValue);
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        if (inside(mouseX, mouseY, panelX + 106, panelY + 166, 80, 22)) {
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        // While the hex is incomplete, clicking Done does nothing, so the click falls through and
        // unfocuses the field.
        if (inside(mouseX, mouseY, panelX + 204, panelY + 166, 78, 22) && validHex()) {
            setter.accept(color);
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        focused = false;
        return false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape returns to the parent without calling the setter.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        // Enter commits even when the field is unfocused, as long as six digits are present.
        if (event.key() == GLFW.GLFW_KEY_ENTER && validHex()) {
            setter.accept(color);
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        // Deleting a digit leaves color at its last valid value, because updateColor only parses
        // six digits; for example, FF8800 becomes FF880 while color stays 0xFF8800.
        if (focused && event.key() == GLFW.GLFW_KEY_BACKSPACE && !hex.isEmpty()) {
            hex = hex.substring(0, hex.length() - 1);
            updateColor();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Input stops at six digits until one is deleted.
        if (!focused || hex.length() >= 6) return false;
        String value = event.codepointAsString().toUpperCase(Locale.ROOT);
        // Uppercasing first lets lowercase a to f through; a codepoint string longer than one char
        // is rejected.
        if (value.length() != 1 || "0123456789ABCDEF".indexOf(value.charAt(0)) < 0) return false;
        hex += value;
        updateColor();
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void setColor(int color) {
        // Drops alpha and any higher bits; for example, 0x80123456 becomes 0x123456, which is
        // formatted as 123456.
        this.color = color & 0xFFFFFF;
        this.hex = String.format(Locale.ROOT, "%06X", this.color);
    }

    private void updateColor() {
        // Six hex digits never exceed 0xFFFFFF, so parseInt cannot overflow here.
        if (validHex()) color = Integer.parseInt(hex, 16);
    }

    private boolean validHex() {
        return hex.length() == 6;
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open test: a point on the right or bottom edge is outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
