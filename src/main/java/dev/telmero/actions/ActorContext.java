package dev.telmero.actions;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * Ambient context for classifying a world change by WHO CAUSED IT. Re-entrant: player actions run
 * with their player as actor, system work runs with none, and while a rewind is applied no actor
 * is reported at all.
 */
public final class ActorContext {
    private ActorContext() {}

    private static @Nullable ServerPlayer actor;
    // Nesting depth of rewind applies; while positive no actor is reported.
    private static int reverting;

    /** The causing player, or null for system changes and rewind applies. */
    public static @Nullable ServerPlayer current() {
        // A rewind apply hides the actor even inside runAs, so changes made while reverting are
        // never attributed to a player.
        return reverting > 0 ? null : actor;
    }

    /** True while a rewind is being applied. */
    public static boolean isReverting() {
        return reverting > 0;
    }

    /** Runs the action with the given player as actor, restoring the previous actor afterwards. */
    public static void runAs(@Nullable ServerPlayer player, Runnable action) {
        ServerPlayer previous = actor;
        actor = player;
        try {
            action.run();
        } finally {
            // Restored in finally so a throwing action cannot leave the actor set for later
            // unrelated changes.
            actor = previous;
        }
    }

    /** @see #runAs */
    public static <T> T callAs(@Nullable ServerPlayer player, Supplier<T> action) {
        ServerPlayer previous = actor;
        actor = player;
        try {
            return action.get();
        } finally {
            actor = previous;
        }
    }

    /** Wrap rewind apply. */
    public static void runReverting(Runnable action) {
        // A counter rather than a flag, so nested applies only leave reverting mode once the
        // outermost one finishes.
        reverting++;
        try {
            action.run();
        } finally {
            reverting--;
        }
    }
}
