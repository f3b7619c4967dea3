/*
 * Runs the colour picker and the string list editor inside the test JVM, calling init, typing,
 * clicks and key presses on them directly. Each scenario opens a fresh screen, and all of them
 * share one callback list, so the final list shows in order which actions deliver a value and
 * which deliver nothing.
 */
package pellalor.ravenfart.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import pellalor.ravenfart.client.Game;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The public editor screens at 480x270, driven as the game would drive them. */
class EditorScreensTest {
    @BeforeAll
    static void startGame() {
        // The screens are built against the running game, so it must exist before any test.
        Game.inProcess();
    }

    private static <S extends Screen> S open(S screen) {
        // 480x270 matches the coordinates that every click below uses.
        screen.init(480, 270);
        return screen;
    }

    private static void type(Screen screen, String text) {
        // Sends one character event per code point, so characters outside the basic plane stay
        // whole.
        text.codePoints().forEach(codepoint -> screen.charTyped(new CharacterEvent(codepoint, 0)));
    }

    private static void click(Screen screen, int x, int y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    private static void key(Screen screen, int key) {
        screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    @Test
    void theColorPickerHandsOnTypedPresetAndResetColorsButNotCancelledOnes() {
        List<Integer> chosen = new ArrayList<>();
        ColorPickerScreen typed = open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF));
        // 259 is the GLFW backspace code; six presses clear the start colour's digits. The
        // expected F8800A shows that the g in "fg8800a" is dropped.
        for (int i = 0; i < 6; i++) key(typed, 259);
        type(typed, "fg8800a");
        // (300, 210) confirms the typed colour.
        click(typed, 300, 210);
        // Picking the preset at (155, 140) without confirming hands on nothing.
        click(open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF)), 155, 140);
        // Enter (257) with no edit hands on the start colour 0x123456.
        key(open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF)), 257);
        ColorPickerScreen preset = open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF));
        click(preset, 155, 140);
        key(preset, 257);
        // (120, 210) hands on the reset colour, the last constructor argument; (200, 210) and
        // Escape (256) hand on nothing.
        click(open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF)), 120, 210);
        click(open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF)), 200, 210);
        key(open(new ColorPickerScreen(null, "Glow", 0x123456, chosen::add, 0xABCDEF)), 256);

        assertEquals(List.of(0xF8800A, 0x123456, 0xFF5555, 0xABCDEF), chosen);
    }

    @Test
    void theStringListEditorHandsOnItsListOnlyOnDone() {
        List<List<String>> results = new ArrayList<>();
        // Starting from a, b, typing c and removing a leave b, c, which are handed on at Done
        // (370, 240).
        StringListEditorScreen editor = open(new StringListEditorScreen(null, "Words", List.of("a", "b"), results::add, false));
        click(editor, 20, 60);
        type(editor, "c");
        click(editor, 410, 60);
        click(editor, 50, 90);
        click(editor, 370, 240);
        StringListEditorScreen dual = open(new StringListEditorScreen(null, "Pairs", null, results::add, true));
        click(dual, 20, 60);
        type(dual, "x");
        // Tab (258) moves to the second field, so the pair is handed on as the single string
        // "x|y".
        key(dual, 258);
        type(dual, "y");
        key(dual, 257);
        click(dual, 370, 240);
        // A removal followed by the button at (260, 240), or Escape alone, hands nothing on.
        StringListEditorScreen cancelled = open(new StringListEditorScreen(null, "Words", List.of("a"), results::add, false));
        click(cancelled, 50, 90);
        click(cancelled, 260, 240);
        key(open(new StringListEditorScreen(null, "Words", List.of("a"), results::add, false)), 256);

        assertEquals(List.of(List.of("b", "c"), List.of("x|y")), results);
    }
}
