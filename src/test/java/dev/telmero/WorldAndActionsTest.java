/*
 * Checks what a rewind puts back in the world besides the player: blocks that explosions and fire
 * broke near the path, and the player's own breaking, placing, boat, chest and pickup changes,
 * plus inventory and experience level. The rewind helper walks to tick 300, hits, and lets 80
 * ticks run, so only changes made after tick 100 fall in the undone window. At 0.2 blocks per
 * tick, tick 105 is x 21.5 and tick 110 is x 22.5. A broken block returns only when its drops can
 * be taken back, and the player's changes stay as they are when another player touched them or a
 * drop ended with someone else. Config strings applied through Host switch restoration off or
 * limit how many blocks are tracked.
 */
package dev.telmero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class WorldAndActionsTest {
    /**
     * A box wide enough to count every item entity or boat in the test area.
     */
    private static final AABB ALL = new AABB(-100, 0, -100, 100, 100, 100);

    private static boolean is(ServerLevel level, BlockPos pos, Block block) {
        return level.getBlockState(pos).is(block);
    }

    private static void chest(ServerLevel level, BlockPos pos, int diamonds) {
        // Places the chest first, since the cast below needs the block entity it creates, then
        // puts the diamonds in slot 0.
        block(level, pos, Blocks.CHEST);
        ((ChestBlockEntity) level.getBlockEntity(pos)).getItems().set(0, new ItemStack(Items.DIAMOND, diamonds));
    }

    /**
     * Totals the item over every inventory slot, since it may be split across several stacks.
     */
    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            count += stack.getItem() == item ? stack.getCount() : 0;
        }
        return count;
    }

    private static void use(ServerPlayer player, ItemStack stack, BlockPos on) {
        player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(on), Direction.UP, on));
    }

    /** Walks to tick 300, where a lethal hit rewinds to tick 100, and lets the rewind land. */
    private static void rewind(Host host, ServerPlayer player) {
        // Walks only the ticks left before 300, for example 190 after a 110-tick walk, so the hit
        // always comes at tick 300.
        host.walk(player, 300 - host.server.getTickCount());
        host.hit(player, DamageTypes.MOB_ATTACK, 100);
        // Eighty ticks let playback finish and the player land.
        host.tick(80);
    }

    @Test
    void blocksThatExplosionsAndFireBrokeNearThePathComeBack() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            BlockPos wall = new BlockPos(30, 64, 3);
            BlockPos chest = new BlockPos(31, 64, 3);
            BlockPos planks = new BlockPos(40, 64, 3);
            block(level, wall, Blocks.COBBLESTONE);
            chest(level, chest, 5);
            block(level, planks, Blocks.OAK_PLANKS);
            host.walk(player, 200);
            level.explode(null, 30.5, 64.5, 3.5, 2);
            block(level, planks.above(), Blocks.FIRE);
            // Thirty more ticks let the fire burn into the planks and the blast drops scatter,
            // giving more than 3 item entities.
            host.walk(player, 30);
            assertTrue(level.getBlockState(wall).isAir() && is(level, planks, Blocks.FIRE));
            assertTrue(level.getEntitiesOfClass(ItemEntity.class, ALL).size() > 3);

            rewind(host, player);
            // The wall, the stone floor under it, the chest with its 5 diamonds and the planks all
            // come back, the fire is gone, and no item entity is left.
            assertTrue(is(level, wall, Blocks.COBBLESTONE) && is(level, wall.below(), Blocks.STONE));
            assertEquals(5, ((ChestBlockEntity) level.getBlockEntity(chest)).getItems().getFirst().getCount());
            assertTrue(is(level, planks, Blocks.OAK_PLANKS) && level.getBlockState(planks.above()).isAir());
            assertEquals(0, level.getEntitiesOfClass(ItemEntity.class, ALL).size());
        }
    }

    @Test
    void thePlayersOwnChangesAreUndone() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            player.getInventory().setItem(0, new ItemStack(Items.STONE, 10));
            player.getInventory().setItem(1, new ItemStack(Items.OAK_BOAT, 1));
            player.experienceLevel = 7;
            BlockPos chest = new BlockPos(24, 63, 2);
            chest(level, chest, 3);
            level.addFreshEntity(new ItemEntity(level, 26.5, 64, 0.5, new ItemStack(Items.BREAD, 2), 0, 0, 0));
            // Tick 110, at x 22.5, is after the tick-100 landing, so each change below falls
            // inside the window.
            host.walk(player, 110);
            player.experienceLevel = 9;
            // Breaks the floor at (22,63,2), builds stone on (23,63,3), puts down the boat and
            // empties the chest slot.
            player.gameMode.handleBlockBreakAction(new BlockPos(22, 63, 2), Direction.UP);
            use(player, player.getInventory().getItem(0), new BlockPos(23, 63, 3));
            use(player, player.getInventory().getItem(1), new BlockPos(25, 63, 3));
            use(player, ItemStack.EMPTY, chest);
            ((ChestMenu) player.containerMenu).takeFromChest(0);
            player.closeContainer();
            // The 30 ticks carry the player from x 22.5 to 28.5, over the bread at 26.5, which is
            // picked up.
            host.walk(player, 30);
            assertEquals(2, count(player, Items.BREAD));

            rewind(host, player);
            assertTrue(is(level, new BlockPos(22, 63, 2), Blocks.STONE) && level.getBlockState(new BlockPos(23, 64, 3)).isAir());
            assertEquals(0, level.getEntitiesOfClass(Boat.class, ALL).size());
            assertEquals(3, ((ChestBlockEntity) level.getBlockEntity(chest)).getItems().getFirst().getCount());
            assertEquals(List.of(10, 1, 0, 0), List.of(count(player, Items.STONE), count(player, Items.OAK_BOAT),
                    count(player, Items.DIAMOND), count(player, Items.BREAD)));
            assertEquals(7, player.experienceLevel);
            assertEquals(2, level.getEntitiesOfClass(ItemEntity.class, ALL).getFirst().getItem().getCount());
        }
    }

    private static void block(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    @Test
    void aScarComesBackOnlyWhenItsDropsAreAccountedFor() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            BlockPos picked = new BlockPos(25, 64, 1);
            BlockPos lost = new BlockPos(30, 64, 4);
            for (BlockPos pos : new BlockPos[] {picked, picked.above(), lost}) {
                block(level, pos, Blocks.COBBLESTONE);
            }
            // At tick 105 (x 21.5) two blasts break picked, the block above it, and lost.
            host.walk(player, 105);
            level.explode(null, 25.5, 65, 1.5, 1.1f);
            level.explode(null, 30.5, 64.5, 4.5, 0.6f);
            // Dirt put in the upper hole stays after the rewind, since the rewind does not
            // overwrite it.
            block(level, picked.above(), Blocks.DIRT);
            // Deleting lost's dropped item means that drop can no longer be taken back.
            level.getEntitiesOfClass(ItemEntity.class, new AABB(Vec3.atCenterOf(lost), Vec3.atCenterOf(lost)).inflate(1)).getFirst().discard();
            host.walk(player, 30);
            // Walking to x 27.5 picks up the two cobblestone drops near x 25, so picked's drop is
            // accounted for and it returns, while lost stays air.
            assertEquals(2, count(player, Items.COBBLESTONE));

            rewind(host, player);
            assertTrue(is(level, picked, Blocks.COBBLESTONE) && is(level, picked.above(), Blocks.DIRT));
            assertTrue(level.getBlockState(lost).isAir());
        }
    }

    @Test
    void oldFarDisabledAndUnbudgetedScarsStayBroken() throws Exception {
        // The three runs use the default config, both restores off, and a budget of one tracked
        // block, and only the default run restores the two-block scar.
        String[] settings = {"{}", "{\"restoreExplosions\": false, \"restoreFire\": false}", "{\"maxTrackedBlocks\": 1}"};
        try {
            for (String setting : settings) {
                try (Host host = new Host()) {
                    ServerLevel level = host.level;
                    ServerPlayer player = host.join("Steve", true);
                    host.config(player, setting);
                    BlockPos old = new BlockPos(10, 64, 3);
                    BlockPos far = new BlockPos(40, 70, 25);
                    BlockPos near = new BlockPos(40, 64, 3);
                    BlockPos planks = new BlockPos(45, 64, 3);
                    for (BlockPos pos : new BlockPos[] {old, far, near, near.above(), planks}) {
                        block(level, pos, pos == planks ? Blocks.OAK_PLANKS : Blocks.COBBLESTONE);
                    }
                    // The tick-50 blast at old comes before the tick-100 window opens, so old
                    // stays broken in every setting.
                    host.walk(player, 50);
                    level.explode(null, 10.5, 64.5, 3.5, 0.6f);
                    host.walk(player, 100);
                    // far, at z 25 and y 70, is broken inside the window but away from the path,
                    // so it stays broken too.
                    level.explode(null, 40.5, 70.5, 25.5, 0.6f);
                    level.explode(null, 40.5, 65, 3.5, 1.1f);
                    block(level, planks.above(), Blocks.FIRE);
                    rewind(host, player);
                    assertTrue(level.getBlockState(old).isAir() && level.getBlockState(far).isAir());
                    boolean restored = setting.equals("{}");
                    // With a budget of one, the two-block scar at near stays broken, yet the
                    // single burnt planks block still returns, as the planks check shows.
                    assertEquals(restored, is(level, near, Blocks.COBBLESTONE), setting);
                    assertEquals(!setting.contains("restoreFire"), is(level, planks, Blocks.OAK_PLANKS), setting);
                }
            }
        } finally {
            // Clears the config in finally so a failed setting does not carry over.
            Host.resetConfig();
        }
    }

    @Test
    void undoingIsRefusedWhenAnotherPlayerTouchedTheChangesOrADropIsUnaccounted() {
        try (Host host = new Host()) {
            ServerLevel level = host.level;
            ServerPlayer player = host.join("Steve", false);
            ServerPlayer other = host.join("Alex", false);
            player.getInventory().setItem(0, new ItemStack(Items.STONE, 10));
            block(level, new BlockPos(25, 64, 1), Blocks.COBBLESTONE);
            // At tick 105 (x 21.5) the blast breaks the cobblestone, and Steve places stone on
            // (21,63,3) next to where he stands.
            host.walk(player, 105);
            level.explode(null, 25.5, 64.5, 1.5, 0.6f);
            use(player, player.getInventory().getItem(0), new BlockPos(21, 63, 3));
            // Alex breaks that placed stone, so Steve's own changes now involve another player.
            other.gameMode.handleBlockBreakAction(new BlockPos(21, 64, 3), Direction.UP);
            host.walk(player, 30);
            assertEquals(1, count(player, Items.COBBLESTONE));

            rewind(host, player);
            assertEquals("Your own changes could not be undone safely; they stay as they are.",
                    player.systemMessages.getLast().getString());
            // Pickups of an unsafe log do not balance a scar, so it stays broken and nothing is undone.
            assertTrue(level.getBlockState(new BlockPos(25, 64, 1)).isAir() && count(player, Items.COBBLESTONE) == 1);
            // The placed stone is not given back, so 9 of 10 remain.
            assertEquals(9, count(player, Items.STONE));
        }
        try (Host host = new Host()) {
            ServerPlayer player = host.join("Steve", false);
            ServerPlayer other = host.join("Alex", false);
            host.walk(player, 110);
            // Steve drops a diamond at tick 110 and Alex, moved to Steve's spot, picks it up, so
            // that drop cannot be taken back and the undo is refused again.
            player.drop(new ItemStack(Items.DIAMOND, 1), false);
            other.setPos(player.getX(), 64, player.getZ());
            rewind(host, player);
            assertEquals(1, count(other, Items.DIAMOND));
            assertEquals("Your own changes could not be undone safely; they stay as they are.",
                    player.systemMessages.getLast().getString());
        }
    }
}
