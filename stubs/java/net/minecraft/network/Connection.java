// Stand-in for Minecraft's Connection: prints each packet the client sends.
package net.minecraft.network;

import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;

public class Connection {
    public void send(ServerboundResourcePackPacket packet) {
        System.out.println("sent ResourcePack " + packet.id() + " " + packet.action());
    }
}
