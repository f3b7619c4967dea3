/*
 * Plays scripted sessions in which a server pushes a zipped resource pack and checks how the mod
 * handles it. The first session answers and downloads normally and records the pack's id and SHA-1
 * in resourcepack-cache.json. Later sessions select the cached copy before connecting and answer a
 * matching push without downloading. A host that isn't Hypixel, a different hash, an altered
 * download, extra pops and turning auto-apply off each either leave the pack to the game or remove
 * the cache.
 */
package pellalor.ravenfart.client.resourcepack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pellalor.ravenfart.client.Game;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResourcePackCacheTest {
    private static final String ID = "0b1d2c3e-4f50-4a6b-8c7d-9e0f1a2b3c4d";
    /**
     * The cached copy is selected under this prefix followed by its hash.
     */
    private static final String CACHED = "ravenfart_hypixel/";

    @TempDir
    Path gameDir;
    /**
     * Both are set by firstStart before each test: the zip's file URI and its lowercase hex SHA-1.
     */
    private String pack;
    private String hash;

    /** A zip with pack.mcmeta and the Ravengard probe texture, and its SHA-1. */
    private String[] zip(String name, String description) throws Exception {
        // The file is named after the game directory and the given name, so two packs can exist
        // side by side.
        Path file = gameDir.resolveSibling(gameDir.getFileName() + "-" + name + ".zip");
        try (OutputStream out = Files.newOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("pack.mcmeta"));
            zip.write(("{\"pack\":{\"pack_format\":64,\"description\":\"" + description + "\"}}").getBytes(StandardCharsets.UTF_8));
            // The probe texture entry is written with no bytes.
            zip.putNextEntry(new ZipEntry("assets/hypixel_ravengard/textures/ui/empty.png"));
        }
        // The hash is taken after both streams have closed, so it covers the finished zip.
        return new String[] {file.toUri().toString(), HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(file)))};
    }

    @BeforeEach
    void firstStart() throws Exception {
        // Every test starts after one full session on mc.hypixel.net: push, answers, pop and
        // disconnect, which leaves the cache file behind.
        String[] zip = zip("first", "Ravengard");
        pack = zip[0];
        hash = zip[1];
        String output = Game.play(gameDir, "connect mc.hypixel.net", "push " + ID + " " + pack + " " + hash, "pop " + ID, "packs", "disconnect");

        assertTrue(output.contains("sent ResourcePack " + ID + " ACCEPTED\ndownloaded"));
        assertTrue(output.contains("sent ResourcePack " + ID + " DOWNLOADED\nsent ResourcePack " + ID + " SUCCESSFULLY_LOADED"));
        // After the pop the downloaded pack is still selected under its server/ name.
        assertTrue(output.contains("selected [vanilla, server/" + ID + "]"));
        String cache = Files.readString(gameDir.resolve("config/ravenfart/resourcepack-cache.json"));
        assertTrue(cache.contains("\"id\": \"" + ID + "\"") && cache.contains("\"hash\": \"" + hash + "\""));
    }

    @Test
    void theNextStartAppliesTheCachedPackAndAnswersWithoutADownload() throws Exception {
        // The hash is pushed in upper case and still matches the cached lowercase one.
        String output = Game.play(gameDir, "packs", "resource hypixel_ravengard:textures/ui/empty.png", "connect mc.hypixel.net",
                "push " + ID + " " + pack + " " + hash.toUpperCase());

        // Before any connection, the cached pack is already selected as ravenfart_hypixel/<hash>
        // and serves the probe texture.
        assertTrue(output.contains("selected [vanilla, " + CACHED + hash + "]"));
        assertTrue(output.contains("resource hypixel_ravengard:textures/ui/empty.png from " + CACHED + hash));
        // The answer skips DOWNLOADED and goes straight from ACCEPTED to SUCCESSFULLY_LOADED.
        assertTrue(output.contains("sent ResourcePack " + ID + " ACCEPTED\nsent ResourcePack " + ID + " SUCCESSFULLY_LOADED\n"));
        assertFalse(output.contains("downloaded"));
    }

    @Test
    void anotherHashAnotherServerAndAnAlteredFileAreLeftToTheGame() throws Exception {
        String[] other = zip("second", "Ravengard 2");
        // localhost isn't a Hypixel host, and play.hypixel.net pushes a different hash, so both
        // packs download through the game. That gives two DOWNLOADED answers, and the cache then
        // records the second hash.
        String output = Game.play(gameDir, "connect localhost", "push " + ID + " " + pack + " " + hash, "disconnect",
                "connect play.hypixel.net", "push " + ID + " " + other[0] + " " + other[1], "packs");

        assertEquals(2, output.split("DOWNLOADED", -1).length - 1);
        assertTrue(output.contains("selected [vanilla, server/" + ID + "]"));
        assertTrue(Files.readString(gameDir.resolve("config/ravenfart/resourcepack-cache.json")).contains(other[1]));

        // Overwriting the stored download so it no longer matches the recorded SHA-1 leaves only
        // vanilla available on the next start.
        Files.writeString(gameDir.resolve("downloads/" + ID + "/" + other[1]), "altered");
        assertTrue(Game.play(gameDir, "packs").contains("available [vanilla]"));
    }

    @Test
    void onlyAPopOfTheAnsweredPackOrOfAllIsKeptAndOnlyOnce() throws Exception {
        // The pops come in this order: an unknown id, then all packs (no id), then the answered
        // id.
        String output = Game.play(gameDir, "connect mc.hypixel.net", "push " + ID + " " + pack + " " + hash,
                "pop ffffffff-0000-4000-8000-000000000000", "pop", "pop " + ID);
        String[] pops = output.split("POP: ");

        // pops[0] is everything before the first pop. The pop of the unknown id goes to vanilla,
        // the first pop of all keeps the cached pack, and the later pop of the answered id is no
        // longer kept.
        assertTrue(pops[1].contains("POP delegated to vanilla"));
        assertTrue(pops[2].contains("keeping cached Ravengard resource pack resident"));
        assertTrue(pops[3].contains("POP delegated to vanilla"));
    }

    @Test
    void turningAutoApplyOffDeletesTheCacheAndDropsTheSelection() throws Exception {
        // In the config screen the script turns auto-apply off, which deletes the cache file and
        // leaves only vanilla selected.
        String output = Game.play(gameDir, "/rf", "click 20 167", "frame", "click 420 105", "click 400 245", "packs");

        assertTrue(output.endsWith("selected [vanilla]\n"));
        assertFalse(Files.exists(gameDir.resolve("config/ravenfart/resourcepack-cache.json")));
    }
}
