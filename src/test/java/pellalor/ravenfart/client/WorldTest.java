/*
 * Turns a Misc option on and then off through the config screen between three world visits, and
 * checks the brightness and own-name lines printed for each world frame.
 */
package pellalor.ravenfart.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Misc's toggles at 480x270: Show Own Nametag at (420, 105), Fullbright at (420, 165); Save & Close at (400, 245). */
class WorldTest {
    @TempDir
    Path gameDir;

    private List<String> worldFrames(String toggle) throws Exception {
        // Sequence: world, open /rf, pick Misc at (20, 195), toggle, Save & Close, world again,
        // then toggle back, save and world, giving three lines of each kind.
        String output = Game.play(gameDir, "world", "/rf", "click 20 195", "frame", toggle, "click 400 245", "world",
                "/rf", "frame", toggle, "click 400 245", "world");
        // Keeps only the world-state lines, in the order they were printed.
        return Arrays.stream(output.split("\n")).filter(line -> line.startsWith("lightmap") || line.startsWith("own name")).toList();
    }

    @Test
    void fullbrightLightsTheWorldFullyUntilTurnedOff() throws Exception {
        assertEquals(List.of("lightmap brightness 0.5", "own name tag hidden", "lightmap brightness 16.0", "own name tag hidden",
                "lightmap brightness 0.5", "own name tag hidden"), worldFrames("click 420 165"));
    }

    @Test
    void showOwnNametagDrawsTheOwnPlayersNameUntilTurnedOff() throws Exception {
        assertEquals(List.of("lightmap brightness 0.5", "own name tag hidden", "lightmap brightness 0.5", "own name tag \"Player\"",
                "lightmap brightness 0.5", "own name tag hidden"), worldFrames("click 420 105"));
    }
}
