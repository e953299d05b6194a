/*
 * Drives a rewind feature through a Host harness: a player walks along a path and takes a lethal
 * hit, and instead of dying is pulled back tick by tick to where they stood ten seconds earlier,
 * with health, food, air and effects as they were then. The walk moves 0.2 blocks per tick, so
 * tick 300 is at x 60.5 and tick 100, the landing point, is at x 20.5. Other cases check when a
 * rewind is refused and the death goes through, how the landing spot is chosen, and what a
 * rewinding player may do. They also cover how charges refill, how nearby mobs react, and that
 * state starts over after respawn, disconnect or a stop. Each test opens its own Host in
 * try-with-resources, and charges and overlay read back a player's charge count and shown
 * messages.
 */
package dev.telmero;

import static dev.telmero.Host.charges;
import static dev.telmero.Host.overlay;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RewindTest {
    /**
     * Food 15 and Speed are set before the walk, and food 3, Poison and low air after it, so the
     * landing must bring back the first set and drop the second.
     */
    @Test
    void aLethalHitRewindsThePlayerAlongTheirPath() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            player.getFoodData().setFoodLevel(15);
            player.addEffect(new MobEffectInstance(MobEffects.SPEED, 2000, 0));
            // Tick 300 at x 60.5; ten seconds back, tick 100, was x 20.5.
            host.walk(player, 300);
            player.getFoodData().setFoodLevel(3);
            player.addEffect(new MobEffectInstance(MobEffects.POISON, 2000, 0));
            player.setAirSupply(10);
            // The 100-point hit cancels death at 1 health and spends one of the three charges,
            // leaving 2.
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            assertEquals(1.0F, player.getHealth());
            assertEquals(2, charges(player));

            // Records x once per tick for 80 ticks, which is enough for playback to finish, as the
            // final x shows.
            List<Double> path = new ArrayList<>();
            for (int i = 0; i < 80; i++) {
                host.tick(1);
                path.add(player.getX());
            }
            // Twenty-one ticks in, x lies strictly between the death spot and the landing spot, so
            // the move is gradual rather than a single jump.
            assertTrue(path.get(20) < 60 && path.get(20) > 21, "pulled back frame by frame");
            // x never grows from one tick to the next, so playback only goes back along the path.
            for (int i = 1; i < path.size(); i++) {
                assertTrue(path.get(i) <= path.get(i - 1));
            }
            // The landing restores the tick-100 state: full health, food 15, air 300, Speed kept
            // and Poison gone.
            assertEquals(20.5, player.getX(), 1e-6);
            assertEquals(20.0F, player.getHealth());
            assertEquals(15, player.getFoodData().getFoodLevel());
            assertEquals(300, player.getAirSupply());
            assertTrue(player.hasEffect(MobEffects.SPEED) && !player.hasEffect(MobEffects.POISON));
            assertEquals(List.of("Not today! Rewinding 10 seconds...", "Rewound. Charges left: 2/3"), overlay(player));
        }
    }

    /**
     * With no floor under tick 100, the landing falls back to older recorded spots; at 0.2 blocks
     * per tick, tick 74 is 20.5 − 26 × 0.2 = 15.3.
     */
    @Test
    void spotsRecordedOverAGapAreSkipped() {
        try (Host host = new Host()) {
            // Clears the floor row at y 63 from x 15 to 35, so spots over that stretch have
            // nothing to stand on.
            for (int x = 15; x <= 35; x++) {
                host.level.setBlock(new BlockPos(x, 63, 0), Blocks.AIR.defaultBlockState(), 3);
            }
            ServerPlayer player = host.join("Steve", false);
            host.walk(player, 300);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(80);
            // Tick 100 (x 20.5) hung over the gap; tick 74 (x 15.3), whose box still reached the
            // floor block at x 14, was the last spot with a floor.
            assertEquals(15.3, player.getX(), 1e-6);
        }
    }

    /**
     * The player walks to tick 200 (x 40.5) in the overworld, then spends ticks 200 to 300 in the
     * nether, so the spot ten seconds before the hit still lies in the overworld.
     */
    @Test
    void aLandingInAnotherDimensionCrossesLevels() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            host.walk(player, 200);
            ServerLevel nether = host.server.getLevel(Level.NETHER);
            // A stone block under the nether spot gives the player something to stand on while
            // there.
            nether.setBlock(new BlockPos(0, 63, 0), Blocks.STONE.defaultBlockState(), 3);
            player.teleportTo(nether, 0.5, 64, 0.5, Set.of(), 0, 0, false);
            host.tick(100);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(80);
            // The player ends in the overworld level at x 20.5 and is gone from the nether, not
            // present in both.
            assertSame(host.level, player.level());
            assertEquals(20.5, player.getX(), 1e-6);
            assertNull(nether.getEntity(player.getUUID()));
        }
    }

    /**
     * Each refused case here dies outright and keeps its charges, so a refusal spends none.
     */
    @Test
    void refusalsLetTheDeathHappenWithoutSpendingACharge() {
        try (Host host = new Host()) {
            ServerPlayer op = host.join("Op", true);
            // The hit comes at once after joining, before any tick, so there is no history and the
            // death goes through with a message.
            ServerPlayer early = host.join("Early", false);
            host.hit(early, DamageTypes.MOB_ATTACK, 100);
            assertFalse(early.isAlive());
            assertEquals("Nothing to rewind to yet.", early.systemMessages.getLast().getString());

            ServerPlayer broke = host.join("Broke", false);
            ServerPlayer creative = host.join("Creative", false);
            ServerPlayer spectator = host.join("Spectator", false);
            ServerPlayer totem = host.join("Totem", false);
            ServerPlayer killed = host.join("Killed", false);
            // The op sets Broke's charges to 0 through the command, so Broke's later death is
            // refused for lack of charges.
            host.command(op, "/rewind charges Broke 0");
            creative.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
            spectator.gameMode.changeGameModeForPlayer(GameType.SPECTATOR);
            totem.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING, 1));
            // Twenty ticks give every player some history, so the refusals below come from each
            // player's own case rather than from an empty path.
            host.tick(20);
            for (ServerPlayer player : List.of(broke, creative, spectator)) {
                host.hit(player, DamageTypes.MOB_ATTACK, 100);
                assertFalse(player.isAlive(), player.getName().getString());
            }
            assertEquals("No rewind charges left.", broke.systemMessages.getLast().getString());
            // GENERIC_KILL damage is not rewound either.
            host.hit(killed, DamageTypes.GENERIC_KILL, 100);
            assertFalse(killed.isAlive());
            // The totem saves the player itself.
            host.hit(totem, DamageTypes.MOB_ATTACK, 100);
            // The totem is used up and saves the player, so the rewind stays out of it and no
            // charge is spent.
            assertTrue(totem.isAlive() && totem.getItemInHand(InteractionHand.OFF_HAND).isEmpty());
            assertEquals(List.of(3, 3, 3, 3), List.of(charges(creative), charges(spectator), charges(totem), charges(killed)));

            // Hardcore mode is switched on before this player joins, and the death then goes
            // through with charges untouched.
            host.server.setHardcore(true);
            ServerPlayer hardcore = host.join("Hardcore", false);
            host.tick(20);
            host.hit(hardcore, DamageTypes.MOB_ATTACK, 100);
            assertFalse(hardcore.isAlive());
            assertEquals(3, charges(hardcore));
        }
    }

    @Test
    void noSafeSpotAtLandingRefundsTheChargeAndKills() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            host.walk(player, 300);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            // Lava poured over the whole floor row, x −40 to 80, after the hit but before the
            // landing leaves no recorded spot safe, so the charge taken at the hit is given back
            // (2 to 3) and the player dies.
            for (int x = -40; x <= 80; x++) {
                host.level.setBlock(new BlockPos(x, 63, 0), Blocks.LAVA.defaultBlockState(), 3);
            }
            host.tick(80);
            assertFalse(player.isAlive());
            assertEquals(3, charges(player));
            assertEquals("No safe spot to rewind to.", player.systemMessages.getLast().getString());
        }
    }

    @Test
    void aRewindingPlayerIsShieldedAndCannotAct() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            // The zombie stands at x 60 beside the death spot at x 60.5, within reach for the
            // interact and attack checks.
            Zombie zombie = EntityType.ZOMBIE.create(level);
            zombie.setPos(60, 64, 3);
            level.addFreshEntity(zombie);
            host.walk(player, 300);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);

            BlockPos floor = new BlockPos(60, 63, 0);
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor);
            ItemStack stone = new ItemStack(Items.STONE, 1);
            // Mid-playback, using an item on a block, using an item in the air and interacting
            // with a mob all return FAIL.
            assertEquals(InteractionResult.FAIL, player.gameMode.useItemOn(player, level, stone, InteractionHand.MAIN_HAND, hit));
            assertEquals(InteractionResult.FAIL, player.gameMode.useItem(player, level, stone, InteractionHand.MAIN_HAND));
            assertEquals(InteractionResult.FAIL, player.interactOn(zombie, InteractionHand.MAIN_HAND));
            assertFalse(player.gameMode.handleBlockBreakAction(floor, Direction.UP));
            // The attack does nothing: the zombie keeps 20 health, and the floor is neither broken
            // nor built on.
            player.attack(zombie);
            assertEquals(20.0F, zombie.getHealth());
            assertTrue(level.getBlockState(floor).is(Blocks.STONE) && level.getBlockState(floor.above()).isAir());

            // A second lethal hit during playback changes nothing: health stays at 1 and the
            // player lives.
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            assertTrue(player.isAlive());
            assertEquals(1.0F, player.getHealth());
            // Landed after the playback; the shield lasts the 40 grace ticks.
            host.tick(60);
            // Sixty ticks after the hit the 5-point hit is still blocked, while at 100 ticks it
            // lands and takes 20 to 15, so playback plus the grace period ends between those two
            // marks.
            host.hit(player, DamageTypes.MOB_ATTACK, 5);
            assertEquals(20.0F, player.getHealth());
            host.tick(40);
            host.hit(player, DamageTypes.MOB_ATTACK, 5);
            assertEquals(15.0F, player.getHealth());
        }
    }

    @Test
    void chargesComeBackUpToALoweredCap() throws Exception {
        try (Host host = new Host()) {
            ServerPlayer op = host.join("Op", true);
            host.command(op, "/rewind charges Op 1");
            // One charge comes back every 600 ticks: none after 599 ticks, one at the 600th.
            host.tick(599);
            assertEquals(1, charges(op));
            host.tick(1);
            assertEquals(2, charges(op));
            // Lowering maxCharges to 1 cuts the 2 held charges down to the new cap within one
            // tick.
            host.config(op, "{\"maxCharges\": 1}");
            host.tick(1);
            assertEquals(1, charges(op));
        } finally {
            // Runs in finally so the changed cap is cleared even when an assertion fails.
            Host.resetConfig();
        }
    }

    @Test
    void arrivalPushesEnemiesCalmsMobsAndLeavesAnEcho() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            Zombie zombie = EntityType.ZOMBIE.create(level);
            Wolf wolf = EntityType.WOLF.create(level);
            Warden warden = EntityType.WARDEN.create(level);
            // The zombie and the wolf stand close to the landing spot at x 20.5, and the warden
            // stands 10 blocks off.
            zombie.setPos(22.5, 64, 0.5);
            wolf.setPos(25.5, 64, 0.5);
            warden.setPos(30.5, 64, 0.5);
            for (var mob : List.of(zombie, wolf, warden)) {
                level.addFreshEntity(mob);
            }
            host.walk(player, 300);
            zombie.setTarget(player);
            zombie.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
            wolf.setPersistentAngerTarget(new EntityReference<>(player.getUUID()));
            wolf.getBrain().setMemory(MemoryModuleType.ANGRY_AT, player.getUUID());
            warden.increaseAngerAt(player, 80);
            host.hit(player, DamageTypes.MOB_ATTACK, 100);
            host.tick(60);

            // The zombie is pushed toward +x, away from the player at x 20.5, and slowed, while
            // the wolf is not slowed.
            assertTrue(zombie.getDeltaMovement().x > 0 && zombie.hasEffect(MobEffects.SLOWNESS));
            assertFalse(wolf.hasEffect(MobEffects.SLOWNESS));
            // Every anger set above is cleared: the target, the brain memories, the persistent
            // anger and the warden's anger level.
            assertNull(zombie.getTarget());
            assertTrue(zombie.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET).isEmpty());
            assertTrue(wolf.getBrain().getMemory(MemoryModuleType.ANGRY_AT).isEmpty());
            assertNull(wolf.getPersistentAngerTarget());
            assertEquals(0, warden.getAngerAt(player));
            // The echo shows at the death spot for ten seconds.
            assertTrue(level.particles.stream().anyMatch(p -> p.type() == ParticleTypes.SOUL && Math.abs(p.x() - 60.5) < 1e-6));
            // The level's particle list accumulates, so it is cleared 220 ticks after the hit, and
            // the 20 ticks that follow must add no soul particles.
            host.tick(160);
            level.particles.clear();
            host.tick(20);
            assertTrue(level.particles.stream().noneMatch(p -> p.type() == ParticleTypes.SOUL));
        }
    }

    @Test
    void respawnDisconnectAndStopStartOver() {
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            host.walk(player, 100);
            host.hit(player, DamageTypes.GENERIC_KILL, 100);
            // Respawn gives a new player object whose history starts empty, so its next lethal hit
            // is not rewound.
            ServerPlayer respawned = host.server.getPlayerList().respawn(player, false);
            host.hit(respawned, DamageTypes.MOB_ATTACK, 100);
            assertEquals("Nothing to rewind to yet.", respawned.systemMessages.getLast().getString());

            ServerPlayer leaver = host.join("Alex", false);
            host.walk(leaver, 300);
            host.hit(leaver, DamageTypes.MOB_ATTACK, 100);
            host.tick(5);
            // Removing Alex 5 ticks into playback puts him straight at the landing spot.
            host.server.getPlayerList().remove(leaver);
            assertEquals(20.5, leaver.getX(), 1e-6);

            ServerPlayer stopped = host.join("Sam", false);
            host.walk(stopped, 300);
            // Sam is left mid-playback when this Host closes.
            host.hit(stopped, DamageTypes.MOB_ATTACK, 100);
        }
        try (Host host = new Host()) {
            ServerPlayer sam = host.join("Sam", false);
            // In a fresh Host, Sam's item use returns PASS rather than FAIL, so no lock is left
            // over, and the history is empty again.
            assertEquals(InteractionResult.PASS, sam.gameMode.useItem(sam, host.level, ItemStack.EMPTY, InteractionHand.MAIN_HAND));
            host.hit(sam, DamageTypes.MOB_ATTACK, 100);
            assertEquals("Nothing to rewind to yet.", sam.systemMessages.getLast().getString());
        }
    }
}
