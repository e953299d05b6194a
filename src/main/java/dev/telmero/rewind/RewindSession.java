package dev.telmero.rewind;

import dev.telmero.timeline.Snapshot;
import dev.telmero.world.WorldScars;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;

import org.jspecify.annotations.Nullable;

/**
 * One active rewind of one player, kept in memory only.
 */
final class RewindSession {
    /**
     * REWINDING: the player is being moved along the path and cannot interact. GRACE: the player
     * has landed and only keeps the damage shield.
     */
    enum Phase { REWINDING, GRACE }

    final long startTick;
    final long targetTick;
    final DamageSource killer;
    final boolean voidDeath;
    /**
     * Only the part of the path in the death dimension, cut off at the first dimension change.
     */
    final List<Snapshot> playback;
    final int playbackTicks;
    /** The death position followed by the recorded positions since the target tick. */
    final List<WorldScars.PathPoint> path;

    Phase phase = Phase.REWINDING;
    int elapsed;
    int graceLeft;
    boolean finalized;
    /**
     * Null until the first playback tick collects it.
     */
    WorldScars.@Nullable RestoreJob restore;

    RewindSession(long startTick, long targetTick, DamageSource killer, boolean voidDeath,
                  List<Snapshot> playback, int playbackTicks, List<WorldScars.PathPoint> path) {
        this.startTick = startTick;
        this.targetTick = targetTick;
        this.killer = killer;
        this.voidDeath = voidDeath;
        this.playback = playback;
        this.playbackTicks = playbackTicks;
        this.path = path;
    }

    /**
     * The frame owning a playback moment. Index-scaled, so it follows the recorded
     * samples instead of assuming one snapshot per tick; ease-in makes the pull
     * backwards accelerate.
     */
    @Nullable Snapshot frame(int tick) {
        if (playback.isEmpty()) {
            return null;
        }
        // Quadratic easing; for example with 40 ticks and 11 frames, tick 20 gives progress 0.5,
        // eased 0.25, so frame 3 (2.5 rounds up).
        float progress = Math.min(1.0F, (float) tick / playbackTicks);
        float eased = progress * progress;
        return playback.get(Math.round(eased * (playback.size() - 1)));
    }
}
