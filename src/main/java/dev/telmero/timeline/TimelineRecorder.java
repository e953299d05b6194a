/*
 * Samples online players on a fixed tick cadence into per-player timelines held in static maps
 * keyed by UUID. tick is meant to run every server tick: it skips off-cadence ticks, filters
 * players, and passes each one to record. record reuses a cached effects list between refreshes.
 * Timelines are created lazily by get and dropped by clear or clearAll.
 */
package dev.telmero.timeline;

import dev.telmero.config.RewindConfig;
import dev.telmero.rewind.RewindManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

public final class TimelineRecorder {
    /** How often, in ticks, a snapshot is taken. */
    public static final int INTERVAL = 2;
    /** Effects are copied on their own, slower clock and reused in between. */
    private static final int EFFECT_INTERVAL = 10;

    private static final Map<UUID, PlayerTimeline> TIMELINES = new HashMap<>();
    /**
     * One cached list may be shared by several consecutive snapshots.
     */
    private static final Map<UUID, List<MobEffectInstance>> LAST_EFFECTS = new HashMap<>();

    private TimelineRecorder() {
    }

    public static void tick(MinecraftServer server) {
        long tick = server.getTickCount();
        // With INTERVAL at 2, only even ticks record.
        if (tick % INTERVAL != 0) {
            return;
        }

        // bufferSeconds is turned into ticks at 20 per second, so 30 seconds gives 600.
        long maxAge = RewindConfig.get().bufferSeconds * 20L;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Skipped players get no new snapshot, so their timeline is left as it was.
            if (!player.isAlive() || player.isSpectator() || RewindManager.isBusy(player)) {
                continue;
            }
            record(player, tick, maxAge);
        }
    }

    private static void record(ServerPlayer player, long tick, long maxAge) {
        UUID id = player.getUUID();

        List<MobEffectInstance> effects = LAST_EFFECTS.get(id);
        // Recopied on a player's first record, then on every tenth tick (every fifth record), e.g.
        // ticks 10, 20, 30.
        if (effects == null || tick % EFFECT_INTERVAL == 0) {
            effects = Snapshot.copyEffects(player);
            LAST_EFFECTS.put(id, effects);
        }

        get(player).add(Snapshot.of(player, tick, effects), maxAge);
    }

    public static PlayerTimeline get(ServerPlayer player) {
        return TIMELINES.computeIfAbsent(player.getUUID(), id -> new PlayerTimeline());
    }

    /**
     * Removes both entries, so the next record starts a new timeline and a fresh effects copy.
     */
    public static void clear(UUID player) {
        TIMELINES.remove(player);
        LAST_EFFECTS.remove(player);
    }

    public static void clearAll() {
        TIMELINES.clear();
        LAST_EFFECTS.clear();
    }
}
