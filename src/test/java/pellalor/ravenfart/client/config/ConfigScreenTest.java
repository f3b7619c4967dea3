/*
 * Drives the config screen in a separately launched game through clicks, key presses and typing.
 * Each test then checks either the printed frames or the saved file. Together they cover saving
 * and discarding the draft, search, sub-category folding and scrolling, key binding, the bulk
 * disable and reset actions, and the HUD editor round trip.
 */
package pellalor.ravenfart.client.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import pellalor.ravenfart.client.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screen at the stand-in's 480x270: categories at x 20, Save & Close at (400, 245), Cancel at (300, 245). */
class ConfigScreenTest {
    @TempDir
    Path gameDir;

    @Test
    void saveAndCloseWritesTheToggleKeybindSliderAndDropdown() throws Exception {
        // One session sets a toggle, a keybind, a slider and a dropdown before Save & Close, so
        // all four must reach the file together.
        Game.play(gameDir, "/rf", "click 20 195", "frame", "click 420 165", "click 400 207", "key 75",
                "click 20 50", "type opacity", "frame", "click 390 100", "release 390 100", "click 120 50",
                "click 20 111", "frame", "click 330 160", "click 330 205", "click 400 245");

        String config = Game.config(gameDir);
        assertTrue(config.contains("\"fullbright\": true"));
        // 75 is the key code pressed after the keybind button at (400, 207) began listening.
        assertTrue(config.contains("\"debugItemComponentsKey\": 75"));
        assertTrue(config.contains("\"rarityBackgroundOpacity\": 0.5"));
        assertTrue(config.contains("\"rarityBackgroundShape\": \"SQUARE\""));
    }

    @Test
    void cancelAndEscapeDiscardTheDraft() throws Exception {
        // The first session ends with Cancel at (300, 245) and the second with key 256, so both
        // paths must leave fullbright false.
        String output = Game.play(gameDir, "/rf", "click 20 195", "frame", "click 420 165", "click 300 245",
                "/rf", "frame", "click 420 165", "key 256");

        // Escape closes the screen outright, leaving none open.
        assertTrue(output.endsWith("screen none\n"));
        assertTrue(Game.config(gameDir).contains("\"fullbright\": false"));
    }

    @Test
    void searchFiltersCategoriesAndOptionsAndXClearsIt() throws Exception {
        // Splitting on the screen name gives one chunk per printed state of the screen; chunk 0 is
        // the output before the first one.
        String[] frames = Game.play(gameDir, "/rf", "click 20 50", "type bright", "frame", "screen",
                "click 120 50", "frame").split("screen RavenfartConfigScreen");

        // Searching "bright" leaves only Fullbright, laid out at x 168.
        assertTrue(frames[1].contains("text \"Fullbright\" 168 93"));
        assertFalse(frames[1].contains("General") || frames[1].contains("Show Own Nametag"));
        // After the X at (120, 50) clears the search, the categories and every option come back.
        assertTrue(frames[2].contains("text \"General\" 30 83") && frames[2].contains("text \"Show Own Nametag\""));
    }

    @Test
    void subCategoriesExpandAndCollapseAndTheListScrolls() throws Exception {
        // Opens a category at (20, 139), then clicks the header at (200, 95) three times: open,
        // closed, open. It then scrolls down one notch and draws 14 more frames.
        String[] frames = Game.play(gameDir, "/rf", "click 20 139", "frame", "click 200 95", "frame", "screen",
                "click 200 95", "frame", "screen", "click 200 95", "frame", "scroll 300 150 -1",
                "frame\n".repeat(14)).split("screen RavenfartConfigScreen");

        // 123 here against 93 after the scroll is the 30-pixel shift asserted below.
        assertTrue(frames[1].contains("text \"Crown Price Overlay\" 176 123"));
        assertFalse(frames[2].contains("Crown Price Overlay"));
        // Scrolled by 30: the option moves up and the open sub-category's header stays pinned at the top.
        assertTrue(frames[3].contains("text \"Crown Price Overlay\" 176 93"));
        assertTrue(frames[3].contains("text \"Price Overlays\" 182 88"));
    }

    @Test
    void theKeybindIsUnboundByEscapeAndReset() throws Exception {
        // Three captures: K is bound, Escape unbinds it, then K is bound again and the reset at
        // (340, 100) undoes it; the saved -1 shows the default is unbound.
        String[] frames = Game.play(gameDir, "/rf", "click 20 50", "type components", "frame", "click 400 100", "key 75",
                "frame", "screen", "click 400 100", "key 256", "frame", "screen", "click 400 100", "key 75", "click 340 100",
                "frame", "click 400 245").split("screen RavenfartConfigScreen");

        assertTrue(frames[1].contains("text \"[ K ]\""));
        assertTrue(frames[2].contains("text \"[ Not bound ]\""));
        assertTrue(frames[3].contains("text \"[ Not bound ]\""));
        assertTrue(Game.config(gameDir).contains("\"debugItemComponentsKey\": -1"));
    }

    @Test
    void disableEverythingAndResetToDefaults() throws Exception {
        // The disable action, found by search, turns off features including the resource pack
        // auto-apply; the reset action then restores crownPriceOverlay's default of true.
        Game.play(gameDir, "/rf", "click 20 50", "type disable", "frame", "click 400 105", "click 400 245");
        assertTrue(Game.config(gameDir).contains("\"crownPriceOverlay\": false"));
        assertTrue(Game.config(gameDir).contains("\"autoApplyHypixelResourcePack\": false"));

        Game.play(gameDir, "/rf", "click 20 50", "type reset to", "frame", "click 400 105", "click 400 245");
        assertTrue(Game.config(gameDir).contains("\"crownPriceOverlay\": true"));
    }

    @Test
    void editHudPositionsOpensTheEditorAndReturnsToTheScreen() throws Exception {
        // Edit HUD sits at (190, 245); Escape in the editor returns to the config screen, not to
        // the game.
        String output = Game.play(gameDir, "/rf", "click 190 245", "key 256");

        assertTrue(output.contains("screen HudEditScreen \"Edit HUD\"\nsound minecraft:ui.button.click\nscreen RavenfartConfigScreen"));

        // A position moved in the editor is part of the draft: Cancel drops it, Save & Close keeps it.
        Game.play(gameDir, "/rf", "click 190 245", "click 20 12", "drag 100 50", "release 100 50", "key 256", "click 300 245");
        // The element is grabbed at (20, 12), which is 10 and 2 past its corner at 10,10, and
        // dropped at (100, 50), giving 90,48. Cancel keeps 10,10.
        assertTrue(Game.config(gameDir).contains("\"crownInventoryValueHudX\": 10,\n  \"crownInventoryValueHudY\": 10"));
        Game.play(gameDir, "/rf", "click 190 245", "click 20 12", "drag 100 50", "release 100 50", "key 256", "click 400 245");
        assertTrue(Game.config(gameDir).contains("\"crownInventoryValueHudX\": 90,\n  \"crownInventoryValueHudY\": 48"));
    }
}
