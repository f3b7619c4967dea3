// Stand-in for Minecraft's DownloadedPackSource: the server's packs, downloaded to downloads/<uuid>/<sha1>.
package net.minecraft.client.resources.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

/**
 * Downloads each pushed pack at once on the calling thread, keeps it under its id and reloads the
 * packs and resources after every change; Minecraft's source instead queues downloads in the
 * background and reports each stage to the server.
 */
public class DownloadedPackSource implements RepositorySource {
    private final Minecraft minecraft;
    private final Path directory;
    private final Map<UUID, Path> packs = new LinkedHashMap<>();

    public DownloadedPackSource(Minecraft minecraft, Path directory) {
        this.minecraft = minecraft;
        this.directory = directory;
    }

    /**
     * Downloads the pack unless a file of that hash is already there, then offers it and reloads.
     * False when the download fails or its SHA-1 is not the hash given.
     */
    public boolean pushPack(UUID id, URL url, String hash) {
        try {
            String expected = hash == null ? "" : hash.toLowerCase(Locale.ROOT);
            Path file = directory.resolve(id.toString()).resolve(expected);
            if (expected.isEmpty() || !Files.isRegularFile(file) || !sha1(Files.readAllBytes(file)).equals(expected)) {
                byte[] bytes;
                try (InputStream stream = url.openStream()) {
                    bytes = stream.readAllBytes();
                }
                String actual = sha1(bytes);
                if (!expected.isEmpty() && !actual.equals(expected)) return false;
                file = directory.resolve(id.toString()).resolve(actual);
                Files.createDirectories(file.getParent());
                Files.write(file, bytes);
                System.out.println("downloaded " + url + " to " + file);
            }
            packs.put(id, file);
        } catch (IOException exception) {
            System.out.println("download failed: " + exception);
            return false;
        }
        apply();
        return true;
    }

    public void popPack(UUID id) {
        if (packs.remove(id) != null) apply();
    }

    public void popAll() {
        if (!packs.isEmpty()) {
            packs.clear();
            apply();
        }
    }

    /** The game leaves the server: its packs are dropped. */
    public void cleanupAfterDisconnect() {
        popAll();
    }

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        packs.forEach((id, file) -> {
            Pack pack = Pack.readMetaAndCreate(new PackLocationInfo("server/" + id, Component.literal("Server"), PackSource.SERVER, Optional.empty()),
                    new FilePackResources.FileResourcesSupplier(file), PackType.CLIENT_RESOURCES,
                    new PackSelectionConfig(true, Pack.Position.TOP, true));
            if (pack != null) onLoad.accept(pack);
        });
    }

    private void apply() {
        minecraft.getResourcePackRepository().reload();
        minecraft.reloadResourcePacks();
    }

    private static String sha1(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
