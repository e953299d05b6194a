package dev.telmero.rewind;

import dev.telmero.config.RewindConfig;
import dev.telmero.timeline.PlayerTimeline;
import dev.telmero.timeline.Snapshot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jspecify.annotations.Nullable;

/**
 * Finds the snapshot the player returns to out of the timeline: it searches backwards
 * from the target tick first, then forwards up to the newest allowed snapshot, and
 * finally tries the last safe snapshot.
 */
public final class SafeSpotFinder {
    private SafeSpotFinder() {
    }

    @Nullable
    public static Snapshot find(ServerPlayer player, PlayerTimeline timeline, long now) {
        RewindConfig config = RewindConfig.get();
        // The now passed in is the session's start tick, so these windows line up with the ones
        // start() used.
        long targetTick = now - config.rewindSeconds * 20L;
        long newestAllowed = now - config.minRewindSeconds * 20L;
        List<Snapshot> snapshots = timeline.snapshots();
        // The first snapshot at or after the target tick, or the last one.
        int start = 0;
        // Stops at the last index, so with no snapshot at or after the target this points at the
        // newest one; an empty list leaves start at 0.
        while (start < snapshots.size() - 1 && snapshots.get(start).tick() < targetTick) {
            start++;
        }
        List<Snapshot> order = new ArrayList<>();
        // Searches from the target back toward the oldest snapshot first, preferring the full
        // rewind distance.
        for (int i = start; i >= 0; i--) {
            order.add(snapshots.get(i));
        }
        // Then moves forward, but never past the newest allowed tick, which keeps the minimum
        // rewind distance.
        for (int i = start + 1; i < snapshots.size() && snapshots.get(i).tick() <= newestAllowed; i++) {
            order.add(snapshots.get(i));
        }
        Snapshot lastSafe = timeline.lastSafe();
        // lastSafe is checked last and only if not already in the list; the tick filter below
        // still applies to it.
        if (lastSafe != null && !order.contains(lastSafe)) {
            order.add(lastSafe);
        }
        MinecraftServer server = player.level().getServer();
        for (Snapshot snapshot : order) {
            if (snapshot.tick() > newestAllowed) {
                continue;
            }
            // A spot needs to have been safe when it was recorded and also be safe in the current
            // world.
            if (snapshot.recordedSafe() && isSafeNow(server, player, snapshot)) {
                return snapshot;
            }
        }
        return null;
    }

    /**
     * Fresh safety check against the live world: inside the world border, nothing solid
     * inside the player's body, nothing harmful in or just below it, and a floor to stand
     * on unless there is water at the feet.
     */
    public static boolean isSafeNow(MinecraftServer server, ServerPlayer player, Snapshot snapshot) {
        ServerLevel level = server.getLevel(snapshot.dimension());
        if (level == null || !level.getWorldBorder().isWithinBounds(snapshot.pos())) {
            return false;
        }
        AABB box = player.getDimensions(Pose.STANDING).makeBoundingBox(snapshot.pos());
        if (!level.noCollision(player, box)) {
            return false;
        }
        for (BlockPos pos : BlockPos.betweenClosed(
            BlockPos.containing(box.minX, box.minY - 0.5, box.minZ),
            BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = level.getBlockState(pos);
            if (isHarmful(state) || level.getFluidState(pos).is(FluidTags.LAVA)) {
                return false;
            }
        }
        // A thin slab a quarter block deep under the box decides whether there is a floor.
        AABB below = new AABB(box.minX, box.minY - 0.25, box.minZ, box.maxX, box.minY, box.maxZ);
        boolean supported = !level.noCollision(player, below);
        boolean swimming = level.getFluidState(
            BlockPos.containing(snapshot.pos())).is(FluidTags.WATER);
        return supported || swimming;
    }

    private static boolean isHarmful(BlockState state) {
        if (state.is(BlockTags.CAMPFIRES)) {
            // Only a lit campfire counts as harmful.
            return state.getValue(CampfireBlock.LIT);
        }
        return state.is(BlockTags.FIRE)
            || state.is(Blocks.LAVA)
            || state.is(Blocks.MAGMA_BLOCK)
            || state.is(Blocks.CACTUS)
            || state.is(Blocks.SWEET_BERRY_BUSH)
            || state.is(Blocks.WITHER_ROSE)
            || state.is(Blocks.POWDER_SNOW)
            || state.is(Blocks.POINTED_DRIPSTONE);
    }
}
