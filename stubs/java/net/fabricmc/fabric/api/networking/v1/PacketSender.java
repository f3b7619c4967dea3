// Stand-in for Fabric API's PacketSender; the mod sends no custom packets.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
