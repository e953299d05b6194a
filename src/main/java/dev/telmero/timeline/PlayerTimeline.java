package dev.telmero.timeline;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * A player's recent history, newest snapshot last. Snapshots older than the given
 * maximum age are dropped as new ones come in.
 */
public final class PlayerTimeline {
    private final List<Snapshot> snapshots = new ArrayList<>();
    /**
     * Survives the age cut below, so it can point at a snapshot no longer in the list.
     */
    private @Nullable Snapshot lastSafe;

    /**
     * Appends without sorting, so callers must pass snapshots in rising tick order; the age cut
     * below assumes the oldest sit at the front.
     */
    public void add(Snapshot snapshot, long maxAgeTicks) {
        snapshots.add(snapshot);
        if (snapshot.recordedSafe()) {
            lastSafe = snapshot;
        }

        // With tick 100 and max age 40, anything before tick 60 goes, while tick 60 itself stays.
        long oldest = snapshot.tick() - maxAgeTicks;
        int drop = 0;
        while (drop < snapshots.size() && snapshots.get(drop).tick() < oldest) {
            drop++;
        }
        if (drop > 0) {
            // Clears the whole run in one call, rather than removing from the front one at a time.
            snapshots.subList(0, drop).clear();
        }
    }

    /**
     * Hands out the live list, so changes made through it show up here.
     */
    public List<Snapshot> snapshots() {
        return snapshots;
    }

    public @Nullable Snapshot lastSafe() {
        return lastSafe;
    }

    public @Nullable Snapshot newest() {
        return snapshots.isEmpty() ? null : snapshots.getLast();
    }

    /** Wipe the slate and start fresh from the given snapshot. */
    public void restart(Snapshot start) {
        snapshots.clear();
        snapshots.add(start);
        lastSafe = start;
    }

    public boolean hasCandidate() {
        if (lastSafe != null) {
            return true;
        }

        // Since lastSafe is set whenever a safe snapshot is added, this loop only matters when
        // lastSafe is null.
        for (Snapshot snapshot : snapshots) {
            if (snapshot.recordedSafe()) {
                return true;
            }
        }
        return false;
    }

    /** The recorded path from {@code fromTick} onwards, newest first. */
    public List<Snapshot> pathSince(long fromTick) {
        List<Snapshot> path = new ArrayList<>();
        // Walks back from the newest and stops at the first older snapshot, which relies on the
        // list being in tick order.
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            Snapshot snapshot = snapshots.get(i);
            if (snapshot.tick() < fromTick) {
                break;
            }
            path.add(snapshot);
        }
        return path;
    }
}
