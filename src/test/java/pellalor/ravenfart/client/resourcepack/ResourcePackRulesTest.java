/*
 * Checks which server addresses count as Hypixel, and that ResourcePackCacheState saves, reloads
 * and rejects pack records in the config directory.
 */
package pellalor.ravenfart.client.resourcepack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class ResourcePackRulesTest {
    @Test
    void hypixelAndItsSubdomainsMatchWithOrWithoutAPort() {
        // Case, surrounding spaces, a port and a trailing dot are all tolerated.
        for (String address : new String[] {"hypixel.net", " MC.Hypixel.net:25565 ", "play.hypixel.net."}) {
            assertTrue(HypixelHostMatcher.matches(address), address);
        }
        // A look-alike domain, hypixel.net followed by another domain, IPv6 literals, null and
        // empty all fail.
        for (String address : new String[] {null, "", "nothypixel.net", "hypixel.net.example.com", "[::1]:25565", "::1", "localhost"}) {
            assertFalse(HypixelHostMatcher.matches(address), address);
        }
    }

    @Test
    void theCacheKeepsOnlyAValidIdWithAValidHash() throws Exception {
        Path state = FabricLoader.getInstance().getConfigDir().resolve("ravenfart/resourcepack-cache.json");
        UUID id = UUID.randomUUID();
        // A 40-digit hex hash is stored in lower case and survives a reload from the file.
        ResourcePackCacheState.update(id, "AB".repeat(20));
        assertEquals(new ResourcePackCacheState.Snapshot(id, "ab".repeat(20)), ResourcePackCacheState.snapshot());
        ResourcePackCacheState.load();
        assertTrue(ResourcePackCacheState.snapshot().isPresent());

        // A 38-digit hash is rejected, which clears the record and deletes the file.
        ResourcePackCacheState.update(id, "ab".repeat(19));
        assertFalse(ResourcePackCacheState.snapshot().isPresent() || Files.exists(state));

        Files.createDirectories(state.getParent());
        // A record whose id isn't a UUID loads as nothing.
        Files.writeString(state, "{\"id\":\"not-a-uuid\",\"hash\":\"" + "a".repeat(40) + "\"}");
        ResourcePackCacheState.load();
        assertFalse(ResourcePackCacheState.snapshot().isPresent());

        // Unparsable JSON also loads as nothing, and its contents are kept in
        // resourcepack-cache.json.corrupted.
        Files.writeString(state, "{oops");
        ResourcePackCacheState.load();
        assertFalse(ResourcePackCacheState.snapshot().isPresent());
        assertEquals("{oops", Files.readString(state.resolveSibling("resourcepack-cache.json.corrupted")));
    }
}
