// Stand-in for Minecraft's Resource: a file found in a pack.
package net.minecraft.server.packs.resources;

public record Resource(String sourcePackId) {
}
