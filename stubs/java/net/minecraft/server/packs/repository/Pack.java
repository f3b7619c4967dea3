// Stand-in for Minecraft's Pack.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final PackSelectionConfig selectionConfig;

    public Pack(PackLocationInfo location, ResourcesSupplier resources, PackSelectionConfig selectionConfig) {
        this.location = location;
        this.resources = resources;
        this.selectionConfig = selectionConfig;
    }

    /** Null when the pack has no pack.mcmeta. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
            PackSelectionConfig selectionConfig) {
        // Checks only that pack.mcmeta exists and ignores the type; Minecraft also parses the
        // metadata and returns null when it cannot be read.
        return resources.openPrimary(location).hasFile("pack.mcmeta") ? new Pack(location, resources, selectionConfig) : null;
    }

    public String getId() {
        return location.id();
    }

    public boolean isRequired() {
        return selectionConfig.required();
    }

    public Position getDefaultPosition() {
        return selectionConfig.defaultPosition();
    }

    public PackResources open() {
        return resources.openPrimary(location);
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);
    }

    public enum Position {
        TOP,
        BOTTOM
    }
}
