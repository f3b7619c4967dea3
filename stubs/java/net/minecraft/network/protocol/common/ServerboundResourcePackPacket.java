// Stand-in for Minecraft's ServerboundResourcePackPacket.
package net.minecraft.network.protocol.common;

import java.util.UUID;

public record ServerboundResourcePackPacket(UUID id, Action action) {
    /**
     * Has no DECLINED or DISCARDED action, unlike Minecraft's enum.
     */
    public enum Action {
        SUCCESSFULLY_LOADED,
        ACCEPTED,
        FAILED_DOWNLOAD,
        INVALID_URL,
        FAILED_RELOAD,
        DOWNLOADED
    }
}
