// Stand-in for the Fabric API: sends payloads to a player's client through their registered codec.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** True only when the player's client said it receives this type. */
    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return player.connection != null && player.connection.clientChannels.contains(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        send(player, payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(ServerPlayer player, CustomPacketPayload.Type<T> type,
            CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.clientboundPlay().codec(type);
        if (codec == null) {
            throw new IllegalStateException("Payload type " + type.id() + " is not registered");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, (T) payload);
        player.connection.send(type, buf);
    }
}
