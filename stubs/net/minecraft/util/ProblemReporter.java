// Stand-in for the game: where save and load problems are reported.
package net.minecraft.util;

public interface ProblemReporter {
    /** Drops every report. */
    ProblemReporter DISCARDING = problem -> { };

    void report(String problem);
}
