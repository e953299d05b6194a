// Stand-in for the Fabric API: sends packets to one connection; the mod does not use it.
package net.fabricmc.fabric.api.networking.v1;

public class PacketSender {
}
