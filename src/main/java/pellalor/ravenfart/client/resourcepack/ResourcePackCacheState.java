/*
 * Persists which server resource pack is cached, as a UUID and a SHA-1 hash in a small JSON file
 * under the config folder. load reads it back and falls back to an empty state when the file is
 * missing, invalid or unreadable. update and clear change the state and then write or delete the
 * file. Callers read it through snapshot, which returns a parsed, normalized copy. The public
 * methods that read or change the state are synchronized on the class, so a snapshot never sees a
 * half-updated id and hash pair.
 */
package pellalor.ravenfart.client.resourcepack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import pellalor.ravenfart.client.RavenfartClient;

import net.fabricmc.loader.api.FabricLoader;

public final class ResourcePackCacheState {
    /**
     * Accepts hex digits in either case; normalizeHash lowercases them afterwards.
     */
    private static final Pattern SHA1 = Pattern.compile("[0-9a-fA-F]{40}");
    private static final Path STATE_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve("ravenfart")
        .resolve("resourcepack-cache.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Starts empty, so until load runs, snapshot reports nothing present.
     */
    private static State state = new State();

    private ResourcePackCacheState() {
    }

    public static synchronized void load() {
        if (!Files.exists(STATE_PATH)) {
            state = new State();
            return;
        }

        try {
            State loaded = GSON.fromJson(Files.readString(STATE_PATH), State.class);
            state = loaded == null ? new State() : loaded;
            // A file whose hash or id fails validation is treated like a missing one in memory,
            // but it stays on disk.
            if (!isValidHash(state.hash) || parseId(state.id) == null) {
                state = new State();
            }
            RavenfartClient.LOGGER.info(
                "[ResourcePackDebug] cache state loaded: id={}, hash={}",
                state.id,
                state.hash
            );
        } catch (Exception exception) {
            RavenfartClient.LOGGER.error("Failed to load the Hypixel resource-pack cache state", exception);
            // The unreadable file is moved to a .corrupted sibling, replacing any earlier backup,
            // before the state is reset.
            backupCorruptedState();
            state = new State();
        }
    }

    public static synchronized Snapshot snapshot() {
        return new Snapshot(parseId(state.id), normalizeHash(state.hash));
    }

    public static synchronized void update(UUID id, String hash) {
        // A null id or a malformed hash clears the whole entry instead of storing half of one.
        if (id == null || !isValidHash(hash)) {
            clear();
            return;
        }

        state.id = id.toString();
        state.hash = normalizeHash(hash);
        save();
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] cache state updated: id={}, hash={}",
            state.id,
            state.hash
        );
    }

    public static synchronized void clear() {
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] clearing cache state: id={}, hash={}",
            state.id,
            state.hash
        );
        // Memory is reset before the delete, so the in-memory state stays empty even if the delete
        // fails; the old file would then be read again by the next load.
        state = new State();
        try {
            Files.deleteIfExists(STATE_PATH);
        } catch (IOException exception) {
            RavenfartClient.LOGGER.error("Failed to clear the Hypixel resource-pack cache state", exception);
        }
    }

    public static boolean isValidHash(String hash) {
        return hash != null && SHA1.matcher(hash).matches();
    }

    private static String normalizeHash(String hash) {
        // Invalid hashes become empty, so Snapshot.isPresent reports false for them.
        return isValidHash(hash) ? hash.toLowerCase(Locale.ROOT) : "";
    }

    private static UUID parseId(String id) {
        try {
            // Blank or malformed ids become null instead of throwing.
            return id == null || id.isBlank() ? null : UUID.fromString(id);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static void save() {
        try {
            Files.createDirectories(STATE_PATH.getParent());
            Files.writeString(STATE_PATH, GSON.toJson(state));
        } catch (IOException exception) {
            RavenfartClient.LOGGER.error("Failed to save the Hypixel resource-pack cache state", exception);
        }
    }

    private static void backupCorruptedState() {
        try {
            Files.move(
                STATE_PATH,
                STATE_PATH.resolveSibling("resourcepack-cache.json.corrupted"),
                StandardCopyOption.REPLACE_EXISTING
            );
        } catch (IOException exception) {
            RavenfartClient.LOGGER.error("Failed to back up resource-pack cache state", exception);
        }
    }

    public record Snapshot(UUID id, String hash) {
        /**
         * A snapshot counts as present only when it has both a parsed id and a 40-character hex
         * hash.
         */
        public boolean isPresent() {
            return id != null && isValidHash(hash);
        }
    }

    /**
     * Gson maps the JSON onto this class; fields missing from the file keep their empty defaults
     * and then fail validation in load.
     */
    private static final class State {
        private String id = "";
        private String hash = "";
    }
}
