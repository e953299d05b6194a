package dev.telmero.world;

import dev.telmero.TelmeRo;
import dev.telmero.actions.PlayerActionLog;
import dev.telmero.config.RewindConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Writes destroyed blocks back onto the world.
 *
 * <p>Every explosion and every block burnt away is written down as a "scar": the blocks it
 * took and where it happened. Those that lie near the path the player just rewound are
 * written back.
 *
 * <p>Drops have to stay balanced. A scar is only restored when all of its drops are still
 * lying around or were picked up since; those are then taken away again.
 */
public final class WorldScars {
    /** Everything needed to write one block back. */
    public record BlockEntry(BlockPos pos, BlockState state, @Nullable CompoundTag blockEntity) {
    }

    private static final class Scar {
        final long tick;
        final Vec3 center;
        final List<BlockEntry> blocks;
        /** item entities spawned while the scar was recorded, by uuid, so a restore knows what to take. */
        final List<UUID> drops = new ArrayList<>();
        final Map<Item, Integer> dropCounts = new HashMap<>();
        /** set once the restore has gone ahead, so the later passes skip this scar. */
        boolean claimed;

        Scar(long tick, Vec3 center, List<BlockEntry> blocks) {
            this.tick = tick;
            this.center = center;
            this.blocks = blocks;
        }
    }

    /** A point on the rewind path that a scar has to lie near to bring anything back. */
    public record PathPoint(ResourceKey<Level> dimension, Vec3 pos) {
    }

    private static final Map<ResourceKey<Level>, Deque<Scar>> SCARS = new HashMap<>();
    /** Scars still being filled in, kept as a stack since explosions can nest. */
    private static final Deque<Scar> RECORDING = new ArrayDeque<>();
    private static int trackedBlocks;

    private WorldScars() {
    }

    // --- recording ---

    /** Called while an explosion is about to break the given blocks. */
    public static void beginExplosion(ServerLevel level, Vec3 center, List<BlockPos> positions) {
        RewindConfig config = RewindConfig.get();
        if (!config.restoreExplosions || config.maxTrackedBlocks <= 0) {
            // An empty scar is still pushed so that endExplosion always has one to pop, keeping
            // begin and end paired.
            RECORDING.push(new Scar(0, center, List.of()));
            return;
        }

        List<BlockEntry> blocks = new ArrayList<>();
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || state.is(BlockTags.FIRE)
                    || state.getBlock() instanceof TntBlock
                    || state.getBlock() instanceof LiquidBlock) {
                // air, fire, TNT and fluids are not restored
                continue;
            }

            CompoundTag tag = null;
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                try {
                    // If the save fails the whole block is left out, not just its block entity.
                    tag = blockEntity.saveWithFullMetadata(level.registryAccess());
                } catch (Exception e) {
                    TelmeRo.LOGGER.warn("Could not save block entity at {}, it will not be restored", pos, e);
                    continue;
                }
            }
            blocks.add(new BlockEntry(pos.immutable(), state, tag));
        }

        RECORDING.push(new Scar(level.getServer().getTickCount(), center, blocks));
    }

    public static void endExplosion(ServerLevel level) {
        // The most recent begin is popped first, matching the nesting of explosions.
        Scar scar = RECORDING.poll();
        if (scar != null && !scar.blocks.isEmpty()) {
            add(level, scar);
        }
    }

    /** Called for every entity added to a level; item entities count as drops of the scar being recorded. */
    public static void onEntityAdded(Entity entity) {
        Scar scar = RECORDING.peek();
        // Only the innermost scar being recorded collects drops, so items spawned by a nested
        // explosion go to that one.
        if (scar == null || scar.blocks.isEmpty()) {
            return;
        }

        if (entity instanceof ItemEntity item) {
            scar.drops.add(item.getUUID());
            // Counts are summed by item type, so two stacks of the same item add up.
            scar.dropCounts.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum);
        }
    }

    /** Records a block that fire is about to destroy as a single-block scar. */
    public static void recordBurn(Level level, BlockPos pos) {
        RewindConfig config = RewindConfig.get();
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!config.restoreFire || config.maxTrackedBlocks <= 0) {
            return;
        }

        BlockState state = level.getBlockState(pos);
        // Blocks with block entities are skipped because burn scars never hold block entity data.
        if (state.isAir() || state.is(BlockTags.FIRE) || state.hasBlockEntity()
                || state.getBlock() instanceof TntBlock) {
            return;
        }

        add(serverLevel, new Scar(serverLevel.getServer().getTickCount(), Vec3.atCenterOf(pos),
                List.of(new BlockEntry(pos.immutable(), state, null))));
    }

    private static void add(ServerLevel level, Scar scar) {
        SCARS.computeIfAbsent(level.dimension(), d -> new ArrayDeque<>()).addLast(scar);
        trackedBlocks += scar.blocks.size();

        // the budget is on blocks across all dimensions; the oldest scars go first
        int max = RewindConfig.get().maxTrackedBlocks;
        // A budget of 0 can never be met, so the loop runs until every scar is dropped and
        // dropOldest returns false.
        while (trackedBlocks > max && dropOldest()) {
        }
    }

    private static boolean dropOldest() {
        Deque<Scar> oldestQueue = null;
        for (Deque<Scar> queue : SCARS.values()) {
            // Only the head of each queue is compared, which relies on scars being added in tick
            // order.
            if (!queue.isEmpty() && (oldestQueue == null || queue.peekFirst().tick < oldestQueue.peekFirst().tick)) {
                oldestQueue = queue;
            }
        }
        if (oldestQueue == null) {
            // With nothing left the count is reset to zero to stay consistent.
            trackedBlocks = 0;
            return false;
        }
        trackedBlocks -= oldestQueue.pollFirst().blocks.size();
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (server.getTickCount() % 20 != 0) {
            return;
        }

        // Scars are kept 5 seconds past the buffer; for a 30 second buffer that is 700 ticks.
        long oldest = server.getTickCount() - (RewindConfig.get().bufferSeconds + 5) * 20L;
        for (Deque<Scar> queue : SCARS.values()) {
            // Only scars at the front are removed, so a claimed scar behind an unclaimed one
            // waits.
            while (!queue.isEmpty() && (queue.peekFirst().tick < oldest || queue.peekFirst().claimed)) {
                trackedBlocks -= queue.pollFirst().blocks.size();
            }
        }
    }

    public static void clear() {
        SCARS.clear();
        RECORDING.clear();
        trackedBlocks = 0;
    }

    // --- restoring ---

    /**
     * Picks out the unclaimed scars since {@code fromTick} that lie near the path and returns
     * a job that writes them out a few at a time. A scar whose drops can't all be found on the
     * ground or among the stacks picked up since is skipped; otherwise its drops are taken.
     */
    public static RestoreJob collect(MinecraftServer server, long fromTick, List<PathPoint> path, @Nullable PlayerActionLog picker) {
        RewindConfig config = RewindConfig.get();
        double radiusSqr = config.restoreRadius * config.restoreRadius;
        RestoreJob job = new RestoreJob();

        for (Map.Entry<ResourceKey<Level>, Deque<Scar>> entry : SCARS.entrySet()) {
            ServerLevel level = server.getLevel(entry.getKey());
            if (level == null) {
                continue;
            }

            for (Scar scar : entry.getValue()) {
                // The claimed flag stops a second rewind restoring the same scar twice.
                if (scar.claimed || scar.tick < fromTick || !near(scar.center, entry.getKey(), path, radiusSqr)) {
                    continue;
                }
                if (!takeDrops(level, scar, picker, fromTick)) {
                    continue;
                }
                scar.claimed = true;

                List<BlockEntry> blocks = new ArrayList<>(scar.blocks);
                // Blocks furthest from the centre are put back first, so the crater fills from its
                // edge inward.
                blocks.sort(Comparator.<BlockEntry>comparingDouble(
                        b -> Vec3.atCenterOf(b.pos()).distanceToSqr(scar.center)).reversed());
                for (BlockEntry block : blocks) {
                    job.pending.add(new PendingBlock(level, block));
                }
            }
        }
        return job;
    }

    private static boolean near(Vec3 center, ResourceKey<Level> dimension, List<PathPoint> path, double radiusSqr) {
        for (PathPoint point : path) {
            // Dimensions are compared with ==, which works because resource keys are interned.
            if (point.dimension() == dimension && point.pos().distanceToSqr(center) <= radiusSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a scar's drops out of the player's picked-up stacks and the world together.
     * Returns false, taking nothing, when the drops can't all be accounted for.
     */
    private static boolean takeDrops(ServerLevel level, Scar scar, @Nullable PlayerActionLog picker, long fromTick) {
        // A scar with no drops needs no balancing, so it is always allowed.
        if (scar.drops.isEmpty()) {
            return true;
        }

        List<ItemEntity> alive = new ArrayList<>();
        Map<Item, Integer> present = new HashMap<>();
        // stacks the player picked up since fromTick, by the uuid of the drop they came from
        Map<UUID, ItemStack> picked = picker == null ? Map.of() : picker.pickedSince(fromTick);
        List<UUID> pickedHere = new ArrayList<>();
        for (UUID id : scar.drops) {
            // Items that were merged away or despawned no longer count as present.
            if (level.getEntity(id) instanceof ItemEntity item && item.isAlive()) {
                alive.add(item);
                present.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum);
            }
            ItemStack inHand = picked.get(id);
            if (inHand != null) {
                pickedHere.add(id);
                present.merge(inHand.getItem(), inHand.getCount(), Integer::sum);
            }
        }

        // what's out there plus what was just picked up has to cover the scar's drops
        for (Map.Entry<Item, Integer> expected : scar.dropCounts.entrySet()) {
            if (present.getOrDefault(expected.getKey(), 0) < expected.getValue()) {
                return false;
            }
        }

        // picked-up stacks are spent first, the rest is taken from the items on the ground
        Map<Item, Integer> toTake = new HashMap<>(scar.dropCounts);
        // picker can't be null here, because pickedHere is only filled from its map.
        for (UUID id : pickedHere) {
            ItemStack inHand = picked.get(id);
            // This can push a count below zero when a picked stack was bigger than the drop; those
            // types are then never taken from the ground.
            toTake.merge(inHand.getItem(), -inHand.getCount(), Integer::sum);
            picker.consume(id);
        }
        for (ItemEntity item : alive) {
            Item type = item.getItem().getItem();
            int take = Math.min(toTake.getOrDefault(type, 0), item.getItem().getCount());
            if (take <= 0) {
                continue;
            }
            toTake.merge(type, -take, Integer::sum);
            if (take >= item.getItem().getCount()) {
                item.discard();
            } else {
                item.getItem().shrink(take);
                // Shrinking the stack in place is not enough to send the change to clients, so a
                // new stack is set.
                item.setItem(item.getItem().copy()); // set a new stack so the change is synced
            }
        }

        return true;
    }

    /** One block waiting to be put back, kept with its level. */
    private record PendingBlock(ServerLevel level, BlockEntry block) {
    }

    /**
     * Sets blocks back a few at a time, so a large crater can be written out across
     * several ticks rather than all at once.
     */
    public static final class RestoreJob {
        private final List<PendingBlock> pending = new ArrayList<>();
        private int next;
        private int restored;

        public int remaining() {
            return pending.size() - next;
        }

        public int restored() {
            return restored;
        }

        /** Writes back up to the given number of blocks. */
        public void step(int count) {
            // A negative count is treated as zero, and the end is capped at the list size.
            int end = Math.min(pending.size(), next + Math.max(0, count));
            while (next < end) {
                PendingBlock block = pending.get(next++);
                // A failing block is logged and skipped, so one bad block does not stop the rest
                // of the job.
                try {
                    if (restore(block.level(), block.block())) {
                        restored++;
                    }
                } catch (Exception e) {
                    TelmeRo.LOGGER.warn("Could not restore block at {}", block.block().pos(), e);
                }
            }
        }

        public void finish() {
            step(remaining());
        }

        /**
         * Takes on whatever {@code other} still had queued, leaving {@code other} empty.
         * Each block still goes back in its own level and order.
         */
        public void absorb(RestoreJob other) {
            // Only blocks not yet written are moved over, and they are added after this job's own
            // queue.
            pending.addAll(other.pending.subList(other.next, other.pending.size()));
            other.next = other.pending.size();
        }
    }

    private static boolean restore(ServerLevel level, BlockEntry entry) {
        BlockPos pos = entry.pos();
        BlockState current = level.getBlockState(pos);
        // Air, fire and fluids are overwritten; anything else placed since the scar is kept.
        if (!current.isAir() && !current.is(BlockTags.FIRE) && current.getFluidState().isEmpty()) {
            // something solid is there now, leave it be
            return false;
        }

        // flags 2 and 16: tell clients, and skip neighbour shape updates
        level.setBlock(pos, entry.state(), 18);

        if (entry.blockEntity() != null) {
            // If loading returns null, the block stays but without its block entity data.
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, entry.state(), entry.blockEntity(), level.registryAccess());
            if (blockEntity != null) {
                level.setBlockEntity(blockEntity);
                blockEntity.setChanged();
            }
        }

        // put out any fire on the six neighbours
        for (Direction direction : Direction.values()) {
            BlockPos side = pos.relative(direction);
            if (level.getBlockState(side).is(BlockTags.FIRE)) {
                // Flag 3 here, unlike 18 above, also updates the neighbours.
                level.setBlock(side, Blocks.AIR.defaultBlockState(), 3);
            }
        }

        // Particles show on about one block in three, which keeps the number sent down on large
        // restores.
        if (level.getRandom().nextInt(3) == 0) {
            level.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3, 0.3, 0.3, 0.3, 0.02);
        }
        return true;
    }
}
