// Stand-in for Minecraft's FilePackResources: a zip file's entries.
package net.minecraft.server.packs;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.server.packs.repository.Pack;

public class FilePackResources implements PackResources {
    /**
     * Keeps entry names only, so no file's contents can be read through this stub.
     */
    private final Set<String> files;

    /** An unreadable file holds no files. */
    public FilePackResources(Path file) {
        Set<String> entries;
        try (ZipFile zip = new ZipFile(file.toFile())) {
            entries = zip.stream().map(ZipEntry::getName).collect(Collectors.toSet());
        } catch (IOException exception) {
            entries = Set.of();
        }
        this.files = entries;
    }

    @Override
    public boolean hasFile(String path) {
        return files.contains(path);
    }

    public static class FileResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path file;

        public FileResourcesSupplier(Path file) {
            this.file = file;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new FilePackResources(file);
        }
    }
}
