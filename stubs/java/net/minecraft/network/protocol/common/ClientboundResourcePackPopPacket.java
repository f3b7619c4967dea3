// Stand-in for Minecraft's ClientboundResourcePackPopPacket; no id pops every server pack.
package net.minecraft.network.protocol.common;

import java.util.Optional;
import java.util.UUID;

public record ClientboundResourcePackPopPacket(Optional<UUID> id) {
}
