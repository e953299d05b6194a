/*
 * Checks the rewind's advancements and stat counter, the one-minute window for three rewinds, and
 * that charge data survives leaving and respawning.
 */
package dev.telmero;

import static dev.telmero.Host.charges;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.telmero.advancement.RewindAdvancements;
import dev.telmero.charge.RewindCharges;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class AdvancementsAndPersistenceTest {
    /**
     * Looks the advancement up by the mod's id and asks the player's progress whether it is
     * complete.
     */
    private static boolean done(Host host, ServerPlayer player, String name) {
        return player.getAdvancements().isDone(host.server.getAdvancements().get(TelmeRo.id(name)));
    }

    private static int rewinds(ServerPlayer player) {
        return player.getStats().getValue(Stats.CUSTOM.get(RewindAdvancements.REWINDS));
    }

    @Test
    void rewindsAwardTheAdvancementsAndCountTheStat() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            host.tick(300);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(100);
            // A mob attack earns not_today alone; close_call comes with the fall out of the world
            // below.
            assertTrue(done(host, player, "not_today") && !done(host, player, "close_call"));
            assertEquals(1, rewinds(player));

            host.hit(player, DamageTypes.FELL_OUT_OF_WORLD, 100);
            host.tick(100);
            assertTrue(done(host, player, "close_call") && !done(host, player, "chronology_repair"));
            // A 5 by 3 by 5 cube of cobblestone, 75 blocks, that the power-3 explosion at its
            // centre blows open.
            for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(3, 64, 2), new BlockPos(7, 66, 6))) {
                host.level.setBlock(pos, Blocks.COBBLESTONE.defaultBlockState(), 3);
            }
            host.level.explode(null, 5.5, 65.5, 4.5, 3);
            host.tick(100);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(100);
            // (5, 65, 4) is the cube's centre, so it is cobblestone again only if the rewind
            // restored the crater.
            assertTrue(host.level.getBlockState(new BlockPos(5, 65, 4)).is(Blocks.COBBLESTONE));
            // All three hits fall within 300 ticks, 15 seconds, which earns time_loop.
            assertTrue(done(host, player, "chronology_repair") && done(host, player, "time_loop"));
            assertEquals(3, rewinds(player));
        }
    }

    @Test
    void threeRewindsSpreadOverMoreThanAMinuteAreNoTimeLoop() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            for (int i = 0; i < 3; i++) {
                // Hits 700 ticks apart, so the first and third are 1400 ticks, 70 seconds, apart.
                host.tick(i == 0 ? 300 : 700);
                host.hit(player, DamageTypes.MOB_ATTACK, 100);
            }
            host.tick(100);
            assertEquals(3, rewinds(player));
            assertFalse(done(host, player, "time_loop"));
        }
    }

    @Test
    void chargesSurviveARelogAndARespawn() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            host.tick(300);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(100);
            RewindCharges.ChargeData before = RewindCharges.get(player);
            assertEquals(2, before.charges());
            // Removing and rejoining gives a new player object, whose charge data must equal the
            // old one's.
            host.server.getPlayerList().remove(player);
            ServerPlayer back = host.join("Steve", false);
            assertEquals(before, RewindCharges.get(back));

            // generic_kill is in the default ignored damage types, so the player really dies, and
            // the respawned player keeps 2 charges.
            host.hit(back, DamageTypes.GENERIC_KILL, 100);
            assertFalse(back.isAlive());
            assertEquals(2, charges(host.server.getPlayerList().respawn(back, false)));
        }
    }
}
