// Stand-in for Minecraft's PackResources: the files of one pack.
package net.minecraft.server.packs;

@FunctionalInterface
public interface PackResources {
    /** Whether the pack holds the file at the path ("pack.mcmeta", "assets/ns/path"). */
    boolean hasFile(String path);
}
