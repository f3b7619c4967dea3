/*
 * Launches the game in a fresh temp directory to check the config file's lifecycle. A first start
 * writes defaults that a later start reads back. A file that does not parse is kept beside it as
 * .corrupted, and defaults replace it.
 */
package pellalor.ravenfart.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    @Test
    void firstStartWritesTheDefaultsAndTheNextReadsThem() throws Exception {
        // With no lines, the game just starts and exits.
        assertTrue(Game.play(gameDir).contains("Ravenfart initialized"));
        Path config = gameDir.resolve("config/ravenfart/ravenfart.json");
        assertTrue(Game.config(gameDir).contains("\"rarityBackgroundOpacity\": 0.3"));

        // Editing the file between runs proves the second start reads it instead of rewriting
        // defaults; 16.0 is the fullbright value.
        Files.writeString(config, Game.config(gameDir).replace("\"fullbright\": false", "\"fullbright\": true"));
        assertTrue(Game.play(gameDir, "world").contains("lightmap brightness 16.0"));
    }

    @Test
    void aFileThatIsNotJsonIsMovedAsideAndTheDefaultsWritten() throws Exception {
        Path config = gameDir.resolve("config/ravenfart/ravenfart.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{not json");

        assertTrue(Game.play(gameDir).contains("Failed to load Ravenfart config; restoring defaults"));
        assertEquals("{not json", Files.readString(config.resolveSibling("ravenfart.json.corrupted")));
        assertTrue(Game.config(gameDir).contains("\"crownPriceOverlay\": true"));
    }
}
