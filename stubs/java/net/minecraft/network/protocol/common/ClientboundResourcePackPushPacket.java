// Stand-in for Minecraft's ClientboundResourcePackPushPacket.
package net.minecraft.network.protocol.common;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft, this stub accepts any hash length.
 */
public record ClientboundResourcePackPushPacket(UUID id, String url, String hash, boolean required, Optional<Component> prompt) {
}
