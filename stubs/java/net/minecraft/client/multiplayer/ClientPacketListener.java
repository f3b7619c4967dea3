// Stand-in for Minecraft's ClientPacketListener, the play-phase connection to a server.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;

public class ClientPacketListener extends ClientCommonPacketListenerImpl {
    public ClientPacketListener(Minecraft minecraft, Connection connection, ServerData serverData) {
        super(minecraft, connection, serverData);
    }

    public ServerData getServerData() {
        return serverData;
    }
}
