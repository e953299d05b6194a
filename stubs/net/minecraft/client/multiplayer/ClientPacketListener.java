// Stand-in for the game: the client's end of the connection; it decodes payloads and hands them to their receivers.
package net.minecraft.client.multiplayer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public <T extends CustomPacketPayload> void handle(CustomPacketPayload.Type<T> type, RegistryFriendlyByteBuf buf) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
        ClientPlayNetworking.PlayPayloadHandler<T> handler = ClientPlayNetworking.receiver(type);
        if (codec != null && handler != null) {
            handler.receive(codec.decode(buf), () -> minecraft);
        }
    }
}
