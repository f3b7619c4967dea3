// Stand-in for Minecraft's ClientCommonPacketListenerImpl: the game's own resource pack push and pop.
package net.minecraft.client.multiplayer;

import java.net.URI;
import java.net.URL;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket.Action;

public abstract class ClientCommonPacketListenerImpl {
    protected final Minecraft minecraft;
    protected final Connection connection;
    protected final ServerData serverData;

    protected ClientCommonPacketListenerImpl(Minecraft minecraft, Connection connection, ServerData serverData) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.serverData = serverData;
    }

    /** Downloads the pack, adds it as a server pack and reloads, answering at each step. */
    public void handleResourcePackPush(ClientboundResourcePackPushPacket packet) {
        UUID id = packet.id();
        URL url;
        try {
            url = URI.create(packet.url()).toURL();
        } catch (IllegalArgumentException | java.net.MalformedURLException exception) {
            connection.send(new ServerboundResourcePackPacket(id, Action.INVALID_URL));
            return;
        }
        // The pack is accepted at once; the game may first ask the player, depending on the
        // server's resource pack setting.
        connection.send(new ServerboundResourcePackPacket(id, Action.ACCEPTED));
        if (!minecraft.getDownloadedPackSource().pushPack(id, url, packet.hash())) {
            connection.send(new ServerboundResourcePackPacket(id, Action.FAILED_DOWNLOAD));
            return;
        }
        connection.send(new ServerboundResourcePackPacket(id, Action.DOWNLOADED));
        // This is sent straight after DOWNLOADED with no reload between them, whereas the game
        // sends it only once the resource reload finishes.
        connection.send(new ServerboundResourcePackPacket(id, Action.SUCCESSFULLY_LOADED));
    }

    public void handleResourcePackPop(ClientboundResourcePackPopPacket packet) {
        packet.id().ifPresentOrElse(minecraft.getDownloadedPackSource()::popPack, minecraft.getDownloadedPackSource()::popAll);
    }
}
