/*
 * A full-screen editor for a list of strings that works on its own copy of the values. Entries are
 * added from one text input, or from two inputs when dual mode is on. An entry is removed by
 * clicking its row, and the list scrolls in 26-pixel rows. Done passes a copy of the edited list
 * to the setter and reopens the parent screen, while Cancel and Escape reopen the parent without
 * calling the setter. The render and click code each recompute the same panel, input and button
 * geometry, so a layout change must be made in both places.
 */
package pellalor.ravenfart.client.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class StringListEditorScreen extends Screen {
    private final Screen parent;
    private final String heading;
    private final List<String> values;
    private final Consumer<List<String>> setter;
    /**
     * When true, two inputs are shown and each entry is stored as the first text, a "|" and the
     * second text.
     */
    private final boolean dual;
    private String firstInput = "";
    private String secondInput = "";
    /**
     * 0 means no input is focused, 1 the first and 2 the second; typing and backspace do nothing
     * to the inputs while this is 0.
     */
    private int focusedInput;
    /**
     * Pixel offset into the list, kept between 0 and the overflow that clampScroll computes.
     */
    private double scroll;

    public StringListEditorScreen(
            Screen parent,
            String heading,
            List<String> values,
            Consumer<List<String>> setter,
            boolean dual
    ) {
        super(Component.literal(heading));
        this.parent = parent;
        this.heading = heading;
        // Copies the incoming list so removals and additions stay local until Done; a null list
        // starts the editor empty.
        this.values = new ArrayList<>(values == null ? List.of() : values);
        this.setter = setter;
        this.dual = dual;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, this.width, this.height, ConfigTheme.BG_DARK);
        graphics.centeredText(this.font, this.heading, this.width / 2, 18, ConfigTheme.GOLD);
        graphics.centeredText(this.font, this.dual ? "Trigger text and displayed text" : "One value per entry", this.width / 2, 34, ConfigTheme.TEXT_DIM);

        // The panel is centred and at most 460 pixels wide with a 14-pixel margin; at width 400,
        // panelX = max(14, -30) = 14 and panelW = min(372, 460) = 372.
        int panelX = Math.max(14, this.width / 2 - 230);
        int panelW = Math.min(this.width - 28, 460);
        int inputY = 54;
        // Leaves room for the 66-pixel Add button: with panelW 460 in dual mode each input is
        // (460-92)/2 = 184 wide, the second starts at panelX+192, and Add starts at panelX+394.
        int inputW = this.dual ? (panelW - 92) / 2 : panelW - 82;
        drawInput(graphics, panelX, inputY, inputW, this.firstInput, this.focusedInput == 1);
        if (this.dual) drawInput(graphics, panelX + inputW + 8, inputY, inputW, this.secondInput, this.focusedInput == 2);
        drawButton(graphics, panelX + panelW - 66, inputY, 66, "Add", mouseX, mouseY, ConfigTheme.TOGGLE_ON);

        int listY = 86;
        int listBottom = this.height - 48;
        // Rows scrolled above 86 or below height-48 are clipped, so the list area is height-134
        // pixels tall.
        graphics.enableScissor(panelX, listY, panelX + panelW, listBottom);
        // Rows are spaced 26 apart but drawn 22 tall; hover and clicks test 24 pixels from each
        // row's top.
        int y = listY - (int) this.scroll;
        for (int i = 0; i < this.values.size(); i++) {
            boolean hovered = inside(mouseX, mouseY, panelX, y, panelW, 24);
            graphics.fill(panelX, y, panelX + panelW, y + 22, hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
            graphics.fill(panelX, y, panelX + panelW, y + 1, ConfigTheme.BORDER_LIGHT);
            // Truncated to panelW-42 so long values stop short of the × mark drawn 20 pixels from
            // the right edge.
            graphics.text(this.font, this.font.plainSubstrByWidth(this.values.get(i), panelW - 42), panelX + 8, y + 7, ConfigTheme.TEXT_LIGHT, true);
            graphics.text(this.font, "×", panelX + panelW - 20, y + 7, ConfigTheme.ACCENT_RED, true);
            y += 26;
        }
        if (this.values.isEmpty()) graphics.centeredText(this.font, "No entries", panelX + panelW / 2, listY + 18, ConfigTheme.TEXT_DIM);
        graphics.disableScissor();

        int buttonY = this.height - 35;
        drawButton(graphics, this.width - 115, buttonY, 100, "Done", mouseX, mouseY, ConfigTheme.TOGGLE_ON);
        drawButton(graphics, this.width - 225, buttonY, 100, "Cancel", mouseX, mouseY, ConfigTheme.ACCENT_RED);
    }

    private void drawInput(GuiGraphicsExtractor graphics, int x, int y, int w, String text, boolean focused) {
        graphics.fill(x, y, x + w, y + 24, ConfigTheme.BORDER_DARK);
        graphics.fill(x + 1, y + 1, x + w - 1, y + 23, focused ? ConfigTheme.PARCHMENT_LIGHT : ConfigTheme.PARCHMENT);
        // An empty unfocused input shows a placeholder; a focused one gets a trailing underscore
        // as a cursor.
        String shown = text.isEmpty() && !focused ? "New entry..." : text + (focused ? "_" : "");
        // The colour is dim whenever the real text is empty, so a focused empty input shows a dim
        // cursor.
        graphics.text(this.font, this.font.plainSubstrByWidth(shown, w - 12), x + 6, y + 8, text.isEmpty() ? ConfigTheme.TEXT_DIM : ConfigTheme.TEXT_LIGHT, true);
    }

    private void drawButton(GuiGraphicsExtractor graphics, int x, int y, int w, String text, int mouseX, int mouseY, int accent) {
        boolean hovered = inside(mouseX, mouseY, x, y, w, 24);
        graphics.fill(x, y, x + w, y + 24, hovered ? ConfigTheme.PARCHMENT_HOVER : ConfigTheme.PARCHMENT);
        graphics.fill(x, y, x + w, y + 1, hovered ? ConfigTheme.GOLD : ConfigTheme.BORDER_LIGHT);
        graphics.fill(x + 2, y + 21, x + w - 2, y + 22, accent);
        graphics.centeredText(this.font, text, x + w / 2, y + 8, ConfigTheme.TEXT_LIGHT);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button is handled; other buttons return false.
        if (event.button() != 0) return false;
        double mouseX = event.x();
        double mouseY = event.y();
        int panelX = Math.max(14, this.width / 2 - 230);
        int panelW = Math.min(this.width - 28, 460);
        int inputW = this.dual ? (panelW - 92) / 2 : panelW - 82;
        if (inside(mouseX, mouseY, panelX, 54, inputW, 24)) {
            this.focusedInput = 1;
            return true;
        }
        if (this.dual && inside(mouseX, mouseY, panelX + inputW + 8, 54, inputW, 24)) {
            this.focusedInput = 2;
            return true;
        }
        if (inside(mouseX, mouseY, panelX + panelW - 66, 54, 66, 24)) {
            addValue();
            return true;
        }
        // The clicked row's index is removed directly, and scroll is clamped afterwards so it does
        // not run past the shortened list.
        int y = 86 - (int) this.scroll;
        for (int i = 0; i < this.values.size(); i++) {
            // Only rows inside the visible (scissored) list area can be removed
            if (mouseY >= 86 && mouseY < this.height - 48 && inside(mouseX, mouseY, panelX, y, panelW, 24)) {
                this.values.remove(i);
                clampScroll();
                return true;
            }
            y += 26;
        }
        int buttonY = this.height - 35;
        if (inside(mouseX, mouseY, this.width - 115, buttonY, 100, 24)) {
            // The setter receives a fresh list, not the working copy.
            this.setter.accept(new ArrayList<>(this.values));
            Minecraft.getInstance().setScreenAndShow(this.parent);
            return true;
        }
        if (inside(mouseX, mouseY, this.width - 225, buttonY, 100, 24)) {
            Minecraft.getInstance().setScreenAndShow(this.parent);
            return true;
        }
        // A click on nothing clears the input focus.
        this.focusedInput = 0;
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel step moves one row (26 pixels); scrolling down gives a negative amount and so
        // raises the offset.
        this.scroll = Math.max(0.0D, this.scroll - verticalAmount * 26.0D);
        clampScroll();
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Leaves without calling the setter, so edits are discarded just as with Cancel.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            Minecraft.getInstance().setScreenAndShow(this.parent);
            return true;
        }
        // Enter adds an entry whether or not an input is focused.
        if (event.key() == GLFW.GLFW_KEY_ENTER) {
            addValue();
            return true;
        }
        // Tab only switches inputs in dual mode; from no focus it goes to the first input.
        if (event.key() == GLFW.GLFW_KEY_TAB && this.dual) {
            this.focusedInput = this.focusedInput == 1 ? 2 : 1;
            return true;
        }
        if (event.key() == GLFW.GLFW_KEY_BACKSPACE && this.focusedInput != 0) {
            // offsetByCodePoints steps back one whole code point, so a character stored as a
            // surrogate pair is deleted in one press.
            if (this.focusedInput == 1 && !this.firstInput.isEmpty()) this.firstInput = this.firstInput.substring(0, this.firstInput.offsetByCodePoints(this.firstInput.length(), -1));
            else if (this.focusedInput == 2 && !this.secondInput.isEmpty()) this.secondInput = this.secondInput.substring(0, this.secondInput.offsetByCodePoints(this.secondInput.length(), -1));
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (this.focusedInput == 0 || !event.isAllowedChatCharacter()) return false;
        // The limit of 180 counts UTF-16 chars and is checked before appending.
        if (this.focusedInput == 1 && this.firstInput.length() < 180) this.firstInput += event.codepointAsString();
        if (this.focusedInput == 2 && this.secondInput.length() < 180) this.secondInput += event.codepointAsString();
        return true;
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }

    private void addValue() {
        String first = this.firstInput.trim();
        String second = this.secondInput.trim();
        // Both inputs are trimmed; in dual mode both must be non-empty, and duplicates of existing
        // entries are accepted.
        if (first.isEmpty() || (this.dual && second.isEmpty())) return;
        this.values.add(this.dual ? first + "|" + second : first);
        this.firstInput = "";
        this.secondInput = "";
        this.focusedInput = 1;
        // Jumps to the bottom so the new row is visible: with height 300 the area is 166 pixels,
        // and 10 entries (260) give a scroll of 94.
        this.scroll = Math.max(0, this.values.size() * 26 - (this.height - 134));
    }

    private void clampScroll() {
        // Only lowers the scroll; it relies on mouseScrolled having already clamped the offset to
        // at least 0.
        this.scroll = Math.min(this.scroll, Math.max(0, this.values.size() * 26 - (this.height - 134)));
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Bounds are half-open, so the pixel at x + width is outside.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
