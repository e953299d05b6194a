/*
 * Grants the rewind statistic and advancements when a player rewinds: one unconditional, one for a
 * void rescue, one for restoring at least 50 blocks, and time_loop for three rewinds within the
 * loop window. The loop check uses a per-player queue of rewind times, which clear discards.
 */
package dev.telmero.advancement;

import dev.telmero.TelmeRo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.StatFormatter;
import net.minecraft.stats.Stats;

public final class RewindAdvancements {
    public static final Identifier REWINDS = TelmeRo.id("rewinds");

    private static final int LOOP_COUNT = 3;
    private static final long LOOP_WINDOW = 1_200;
    private static final int REPAIR_BLOCKS = 50;

    private static final Map<UUID, Deque<Long>> RECENT = new HashMap<>();

    private RewindAdvancements() {
    }

    public static void initialize() {
        Registry.register(BuiltInRegistries.CUSTOM_STAT, REWINDS, REWINDS);
        // Builds the stat with the default formatter; the id must already be in the custom-stat
        // registry, hence this order.
        Stats.CUSTOM.get(REWINDS, StatFormatter.DEFAULT);
    }

    public static void onRewind(ServerPlayer player, long now, boolean fromVoid, int restoredBlocks) {
        player.awardStat(REWINDS);
        award(player, "not_today");
        if (fromVoid) {
            award(player, "close_call");
        }
        if (restoredBlocks >= REPAIR_BLOCKS) {
            award(player, "chronology_repair");
        }

        // time_loop: several rewinds in a short span
        Deque<Long> recent = RECENT.computeIfAbsent(player.getUUID(), id -> new ArrayDeque<>());
        recent.addLast(now);
        // Only times strictly older than the window are dropped; rewinds at 0, 500 and 1100 award
        // time_loop on the third.
        while (!recent.isEmpty() && recent.peekFirst() < now - LOOP_WINDOW) {
            recent.pollFirst();
        }
        if (recent.size() >= LOOP_COUNT) {
            award(player, "time_loop");
        }
    }

    public static void clear(UUID player) {
        RECENT.remove(player);
    }

    private static void award(ServerPlayer player, String name) {
        AdvancementHolder holder = player.level().getServer().getAdvancements().get(TelmeRo.id(name));
        // An advancement the server does not have is skipped silently.
        if (holder != null) {
            player.getAdvancements().award(holder, "rewound");
        }
    }
}
