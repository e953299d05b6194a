/*
 * Defines two server-to-client play payloads, a rewind start notice and a charge/progress state
 * update, each with its own type id and stream codec. `initialize` registers both types for the
 * clientbound play phase; the two send helpers build a payload and send it only if the target
 * client can accept that type. Registration has to happen before either send helper is used, or
 * the payload type has no codec to encode with.
 */
package dev.telmero.network;

import dev.telmero.TelmeRo;

import io.netty.buffer.ByteBuf;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class RewindNetworking {

    /**
     * Both fields are written as VarInts in the order listed; the codec's field order must match
     * the record's constructor order, or decoding swaps the values.
     */
    public record RewindStartPayload(int ticks, int seconds) implements CustomPacketPayload {
        public static final Type<RewindStartPayload> TYPE = new Type<>(TelmeRo.id("rewind_start"));
        public static final StreamCodec<ByteBuf, RewindStartPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RewindStartPayload::ticks,
            ByteBufCodecs.VAR_INT, RewindStartPayload::seconds,
            RewindStartPayload::new);

        @Override
        public Type<RewindStartPayload> type() {
            return TYPE;
        }
    }

    /**
     * `charges` and `max` travel as VarInts, while `progress` is a raw 4-byte float, so any float
     * value, NaN included, passes through as-is.
     */
    public record RewindStatePayload(int charges, int max, float progress) implements CustomPacketPayload {
        public static final Type<RewindStatePayload> TYPE = new Type<>(TelmeRo.id("rewind_state"));
        public static final StreamCodec<ByteBuf, RewindStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RewindStatePayload::charges,
            ByteBufCodecs.VAR_INT, RewindStatePayload::max,
            ByteBufCodecs.FLOAT, RewindStatePayload::progress,
            RewindStatePayload::new);

        @Override
        public Type<RewindStatePayload> type() {
            return TYPE;
        }
    }

    private RewindNetworking() {
    }

    public static void initialize() {
        // Registered only as clientbound, so the server may send these payloads but has no codec
        // to decode them if a client sends them back.
        PayloadTypeRegistry.clientboundPlay().register(RewindStartPayload.TYPE, RewindStartPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RewindStatePayload.TYPE, RewindStatePayload.CODEC);
    }

    public static void sendStart(ServerPlayer player, int ticks, int seconds) {
        // If the client has not announced this payload type, `canSend` is false and the start
        // notice is dropped without error.
        if (ServerPlayNetworking.canSend(player, RewindStartPayload.TYPE)) {
            ServerPlayNetworking.send(player, new RewindStartPayload(ticks, seconds));
        }
    }

    public static void sendState(ServerPlayer player, int charges, int max, float progress) {
        // Also skips players whose `connection` field is still null, so state pushes made before
        // the player is connected do nothing.
        if (player.connection != null && ServerPlayNetworking.canSend(player, RewindStatePayload.TYPE)) {
            ServerPlayNetworking.send(player, new RewindStatePayload(charges, max, progress));
        }
    }
}
