/*
 * Checks that the HUD editor opened by /rf gui moves the inventory-value text with the mouse and
 * saves its position on closing.
 */
package pellalor.ravenfart.client.hud;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import pellalor.ravenfart.client.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HudEditScreenTest {
    @Test
    void draggingMovesTheTextOnScreenAndClosingSavesIt(@TempDir Path gameDir) throws Exception {
        // The text is 160 x 9 pixels, grabbed 10 x 2 pixels into its box at (10, 10).
        String output = Game.play(gameDir, "/rf gui", "click 20 12", "drag 100 50", "frame", "drag 470 300", "release 470 300",
                "frame", "key 256");

        // The text was grabbed at (20, 12), so a drag to (100, 50) puts its box at (90, 48).
        assertTrue(output.contains("text \"Total inventory value: 0 Crowns\" 90 48"));
        // Dragged to (470, 300), the 160 x 9 box is kept on the 480 x 270 screen at (320, 261).
        assertTrue(output.contains("text \"Total inventory value: 0 Crowns\" 320 261"));
        assertTrue(Game.config(gameDir).contains("\"crownInventoryValueHudX\": 320,\n  \"crownInventoryValueHudY\": 261"));
    }
}
