/*
 * Supplies the pack repository with at most one extra pack: the server resource pack file that
 * ResourcePackCacheState remembers, read from the game's downloads folder. Each scan takes a
 * snapshot of the cached id and hash, looks for the file at downloads/<id>/<hash>, rehashes it
 * with SHA-1 and only offers it when the digest matches. The pack is registered under an id built
 * from PACK_PREFIX and the hash, sits at the top of the list by default, and its name gains a
 * suffix marking its source.
 */
package pellalor.ravenfart.client.resourcepack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Optional;
import java.util.function.Consumer;

import pellalor.ravenfart.client.RavenfartClient;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

public final class HypixelResourcePackProvider implements RepositorySource {
    public static final String PACK_PREFIX = "ravenfart_hypixel/";

    private static final Path DOWNLOADS_PATH = FabricLoader.getInstance()
        .getGameDir()
        .resolve("downloads");
    /**
     * The pack is not required, is placed at the top by default, and is not pinned in place, so
     * the player can still move it.
     */
    private static final PackSelectionConfig SELECTION_CONFIG = new PackSelectionConfig(
        false,
        Pack.Position.TOP,
        false
    );
    /**
     * Appends the suffix to the pack's displayed name; the true flag lets the repository add packs
     * from this source automatically.
     */
    private static final PackSource PACK_SOURCE = PackSource.create(
        component -> component.copy().append(Component.literal(" (Ravenfart)")),
        true
    );

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        ResourcePackCacheState.Snapshot cache = ResourcePackCacheState.snapshot();
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] provider scan: downloads={}, exists={}, cacheId={}, hash={}",
            DOWNLOADS_PATH,
            Files.isDirectory(DOWNLOADS_PATH),
            cache.id(),
            cache.hash()
        );
        // If there is no cached entry or no downloads folder, no pack is offered on this scan.
        if (!cache.isPresent() || !Files.isDirectory(DOWNLOADS_PATH)) {
            return;
        }

        // The snapshot lowercases the hash, so the file name is looked up in lowercase.
        Path cachedPath = DOWNLOADS_PATH.resolve(cache.id().toString()).resolve(cache.hash());
        if (!Files.isRegularFile(cachedPath)) {
            RavenfartClient.LOGGER.warn(
                "[ResourcePackDebug] cached file does not exist at {}",
                cachedPath
            );
            return;
        }

        String actualHash = sha1(cachedPath);
        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] cached file found: path={}, size={}, expectedHash={}, actualHash={}",
            cachedPath,
            fileSize(cachedPath),
            cache.hash(),
            actualHash
        );
        // sha1 returns an empty string when hashing fails, which cannot equal the 40-character
        // cached hash, so unreadable files are skipped as well as altered ones.
        if (!cache.hash().equalsIgnoreCase(actualHash)) {
            RavenfartClient.LOGGER.warn("[ResourcePackDebug] ignoring cached file because its SHA-1 does not match");
            return;
        }

        loadPack(cachedPath, cache.hash(), onLoad);
    }

    private static void loadPack(
        Path cachedPath,
        String hash,
        Consumer<Pack> onLoad
    ) {
        // Because the id includes the hash, a different pack file gets a different repository id.
        PackLocationInfo location = new PackLocationInfo(
            PACK_PREFIX + hash,
            Component.literal("Hypixel Server Resource Pack"),
            PACK_SOURCE,
            Optional.empty()
        );
        Pack pack = Pack.readMetaAndCreate(
            location,
            new FilePackResources.FileResourcesSupplier(cachedPath),
            PackType.CLIENT_RESOURCES,
            SELECTION_CONFIG
        );
        // readMetaAndCreate gives null when the pack's metadata cannot be used; in that case
        // nothing is passed to onLoad.
        if (pack == null) {
            RavenfartClient.LOGGER.warn("[ResourcePackDebug] cached Hypixel resource pack {} is invalid", cachedPath);
            return;
        }

        RavenfartClient.LOGGER.info(
            "[ResourcePackDebug] exposed cached pack as repository id {}",
            pack.getId()
        );
        onLoad.accept(pack);
    }

    /**
     * Streams the file in 16 KiB chunks, so a large pack is hashed without being loaded whole, and
     * returns the digest as lowercase hex to match the normalized cached hash.
     */
    private static String sha1(Path path) {
        try (InputStream stream = Files.newInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[16384];
            int read;
            while ((read = stream.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException exception) {
            RavenfartClient.LOGGER.error("[ResourcePackDebug] failed to hash cached pack {}", path, exception);
            return "";
        }
    }

    /**
     * Used only for logging; -1 stands for a size that could not be read.
     */
    private static long fileSize(Path path) {
        try {
            return Files.size(path);
        } catch (IOException ignored) {
            return -1;
        }
    }
}
