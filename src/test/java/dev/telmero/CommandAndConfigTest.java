/*
 * Drives /rewind through real command dispatch and reads back the player's last chat line. It
 * covers setting and showing charges, refusals, and reload with a missing, a valid and a broken
 * file.
 */
package dev.telmero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CommandAndConfigTest {
    @Test
    void reportsAndSetsCharges() {
        try (Host host = new Host()) {
            ServerPlayer op = host.join("Op", true);
            host.join("Alex", false);
            assertEquals("Alex has 3 of 3 rewind charges", host.command(op, "/rewind charges Alex"));
            assertEquals("Set Alex's rewind charges to 1 of 3", host.command(op, "/rewind charges Alex 1"));
            assertEquals("Alex has 1 of 3 rewind charges", host.command(op, "/rewind charges Alex"));
            // Set clamps to the cap.
            assertEquals("Set Alex's rewind charges to 3 of 3", host.command(op, "rewind charges Alex 9"));
        }
    }

    @Test
    void refusesUnknownPlayersNegativeCountsAndPlayersWithoutPermission() {
        try (Host host = new Host()) {
            ServerPlayer op = host.join("Op", true);
            ServerPlayer alex = host.join("Alex", false);
            assertEquals("No player was found", host.command(op, "/rewind charges Nobody 1"));
            // integer(0) in the command tree rejects -1 before setCharges runs.
            assertTrue(host.command(op, "/rewind charges Alex -1").startsWith("Integer must not be less than 0"));
            // Alex is no operator, so the permission check hides the whole command.
            assertTrue(host.command(alex, "/rewind charges Alex 0").startsWith("Unknown command"));
            // The refused commands left the charges untouched.
            assertEquals("Alex has 3 of 3 rewind charges", host.command(op, "/rewind charges Alex"));
        }
    }

    @Test
    void reloadWritesDefaultsReadsValuesAndKeepsDefaultsOnABrokenFile() throws Exception {
        try (Host host = new Host()) {
            ServerPlayer op = host.join("Op", true);
            Files.deleteIfExists(Host.CONFIG);
            // With the file gone, reload writes a fresh one with the defaults.
            assertEquals("Reloaded the rewind config", host.command(op, "/rewind reload"));
            assertTrue(Files.readString(Host.CONFIG).contains("\"restoreRadius\": 16.0"));

            host.config(op, "{\"maxCharges\": 5, \"rewindSeconds\": 4}");
            // The cap rises to 5 while the stored 3 charges stay.
            assertEquals("Op has 3 of 5 rewind charges", host.command(op, "/rewind charges Op"));

            host.config(op, "{ broken");
            // The broken file falls back to the defaults, so the cap is 3 again.
            assertEquals("Op has 3 of 3 rewind charges", host.command(op, "/rewind charges Op"));
        } finally {
            Host.resetConfig();
        }
    }
}
