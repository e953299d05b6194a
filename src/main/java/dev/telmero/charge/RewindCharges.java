/*
 * Tracks each player's rewind charges and recharge progress in a saved attachment that survives
 * death. set is the clamped write path and pushes the new state to the client; tryConsume and
 * refund go through it. tick, run per server tick, advances recharge for online players below the
 * cap and grants a charge when a cycle completes, sending partial progress once every 20 ticks.
 */
package dev.telmero.charge;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.telmero.TelmeRo;
import dev.telmero.config.RewindConfig;
import dev.telmero.network.RewindNetworking;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Per-player rewind charges, held as a persistent attachment: the count,
 * and how many ticks of the current recharge cycle have elapsed.
 */
public final class RewindCharges {
    public record ChargeData(int charges, int rechargeTicks) {
        public static final Codec<ChargeData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.fieldOf("charges").forGetter(ChargeData::charges),
                Codec.INT.fieldOf("recharge_ticks").forGetter(ChargeData::rechargeTicks)).apply(instance, ChargeData::new));
    }

    public static final AttachmentType<ChargeData> CHARGES = AttachmentRegistry.create(
            TelmeRo.id("charges"),
            builder -> builder.persistent(ChargeData.CODEC).copyOnDeath());

    private RewindCharges() {
    }

    public static void initialize() {
    }

    public static ChargeData get(ServerPlayer player) {
        // Created on first read with the configured starting count and no progress.
        return player.getAttachedOrCreate(CHARGES, () -> new ChargeData(RewindConfig.get().startCharges, 0));
    }

    public static void set(ServerPlayer player, int charges, int rechargeTicks) {
        int max = RewindConfig.get().maxCharges;
        // Keeps the count within 0..maxCharges; with a cap of 3, a refund at 3 stays at 3.
        charges = Math.clamp(charges, 0, max);
        // Progress is dropped at the cap, so the cycle restarts from zero once a charge is spent.
        player.setAttached(CHARGES, new ChargeData(charges, charges >= max ? 0 : Math.max(0, rechargeTicks)));
        sync(player);
    }

    /**
     * Returns false without touching state when empty; otherwise spends one charge and keeps any
     * progress already made.
     */
    public static boolean tryConsume(ServerPlayer player) {
        ChargeData data = get(player);
        if (data.charges() <= 0) {
            return false;
        }
        set(player, data.charges() - 1, data.rechargeTicks());
        return true;
    }

    /** Gives back one charge. */
    public static void refund(ServerPlayer player) {
        ChargeData data = get(player);
        set(player, data.charges() + 1, data.rechargeTicks());
    }

    public static void tick(MinecraftServer server) {
        RewindConfig config = RewindConfig.get();
        // Seconds to server ticks at 20 per second; 30 seconds gives 600.
        int rechargeTicks = config.rechargeSeconds * 20;
        boolean syncNow = server.getTickCount() % 20 == 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ChargeData data = get(player);
            if (data.charges() >= config.maxCharges) {
                // Brings a count above a lowered cap back down, or clears leftover progress at the
                // cap.
                if (data.charges() > config.maxCharges || data.rechargeTicks() != 0) {
                    set(player, config.maxCharges, 0);
                }
                continue;
            }
            int ticks = data.rechargeTicks() + 1;
            if (ticks >= rechargeTicks) {
                set(player, data.charges() + 1, 0);
            } else {
                // Written directly rather than through set, so a packet goes out only when syncNow
                // holds.
                player.setAttached(CHARGES, new ChargeData(data.charges(), ticks));
                if (syncNow) {
                    sync(player);
                }
            }
        }
    }

    public static void sync(ServerPlayer player) {
        ChargeData data = get(player);
        RewindConfig config = RewindConfig.get();
        // Fraction of the current cycle, e.g. 300 of 600 ticks gives 0.5; 0 when full.
        float progress = data.charges() >= config.maxCharges ? 0f
                : data.rechargeTicks() / (config.rechargeSeconds * 20f);
        RewindNetworking.sendState(player, data.charges(), config.maxCharges, progress);
    }
}
