/*
 * Drives the game through scripted input to check the item-components debug window. A key bound in
 * the config screen opens the window over the hovered item, and dragging near its top-left moves
 * it while dragging near its lower-right corner resizes it. The new bounds are written to the
 * config file, and pressing the key again closes the window. A second session shows that the key
 * does nothing before it is bound and that resizing stops at a minimum size.
 */
package pellalor.ravenfart.client.debug;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import pellalor.ravenfart.client.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Player slot 9 is drawn at (160, 136) in the inventory at 480x270; the window starts at (20, 20), 360 x 220. */
class ItemComponentsDebugOverlayTest {
    private static final String ITEM = "slot 9 {\"id\":\"iron_sword\",\"name\":\"Rusty Sword\",\"model\":\"ravengard:rusty_sword\",\"lore\":[\"RARE\"]}";

    @TempDir
    Path gameDir;

    @Test
    void theBoundKeyShowsTheHoveredItemsComponentsInAWindowThatMovesAndGrows() throws Exception {
        String output = Game.play(gameDir, "/rf", "click 20 50", "type components", "frame", "click 400 100", "key 75",
                "click 400 245", ITEM, "inventory", "frame 165 140", "key 75", "frame", "click 30 25", "drag 60 45",
                "release 60 45", "click 405 255", "drag 455 275", "release 455 275", "frame", "key 75", "frame");

        // The header sits 4 px right of and 3 px below the window's (20, 20) corner, at y 23, and
        // the component lines follow every 11 px from y 37.
        assertTrue(output.contains("text \"Components: Rusty Sword\" 24 23 #FFFFC857\n"
                + "text \"minecraft:custom_name = Rusty Sword\" 24 37 #FFF1E6D2\n"
                + "text \"minecraft:item_model = ravengard:rusty_sword\" 24 48 #FFF1E6D2\n"
                + "text \"minecraft:lore = ItemLore[lines=[RARE]]\" 24 59 #FFF1E6D2"));
        // The drag from (30, 25) to (60, 45) moved the window by (30, 20) to (50, 40). The corner
        // drag then grew it by (50, 20) to 410 x 240, so the fill ends at (460, 280).
        assertTrue(output.contains("fill 50 40 460 280 #FF171310"));
        assertTrue(Game.config(gameDir).contains("\"debugItemComponentsWindowX\": 50,\n  \"debugItemComponentsWindowY\": 40,\n"
                + "  \"debugItemComponentsWindowW\": 410,\n  \"debugItemComponentsWindowH\": 240"));
        // Only output after the last inventory frame is checked, which comes after the key was
        // pressed a second time.
        assertFalse(output.substring(output.lastIndexOf("text \"Crafting\"")).contains("Components:"));
    }

    @Test
    void anUnboundKeyNeverOpensItAndResizingStopsAtTheFloor() throws Exception {
        // Without the config-screen steps key 75 is bound to nothing, so this corner drag changes
        // nothing and the saved width is still 360.
        Game.play(gameDir, ITEM, "inventory", "frame 165 140", "key 75", "click 375 235", "drag 30 30", "release 30 30");
        assertTrue(Game.config(gameDir).contains("\"debugItemComponentsWindowW\": 360"));

        // With the key bound, the drag from (375, 235) to (30, 30) would shrink the window to 15 x
        // 15. It stops at 180 x 100 instead, so the fill spans (20, 20) to (200, 120).
        String output = Game.play(gameDir, "/rf", "click 20 50", "type components", "frame", "click 400 100", "key 75",
                "click 400 245", ITEM, "inventory", "frame 165 140", "key 75", "click 375 235", "drag 30 30", "release 30 30", "frame");
        assertTrue(output.contains("fill 20 20 200 120 #FF171310"));
        assertTrue(Game.config(gameDir).contains("\"debugItemComponentsWindowW\": 180,\n  \"debugItemComponentsWindowH\": 100"));
    }
}
