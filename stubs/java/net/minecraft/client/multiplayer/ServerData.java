// Stand-in for Minecraft's ServerData.
package net.minecraft.client.multiplayer;

public class ServerData {
    public final String name;
    public final String ip;

    /**
     * Minecraft's also takes Type.
     */
    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
