/*
 * Undoes a player's recorded actions back to a target tick, using the PlayerActionLog kept by
 * ActionTracker. revert first moves the target up to the log's start, then checks isSafe. On
 * refusal it only takes back consumed pickups and reports BLOCKED. Otherwise five steps run in
 * order inside ActorContext.runReverting: remove spawned entities, undo blocks, restore used block
 * entities and entities, drop returned pickups, and reset the inventory. Every step keeps only log
 * entries with a tick after the clamped start.
 */
package dev.telmero.actions;

import dev.telmero.TelmeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityProcessor;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;

import org.jspecify.annotations.Nullable;

/** Reverts what a player did inside the rewound span, or refuses when that is unsafe. */
public final class ActionRewinder {
    /**
     * Outcome of revert; BLOCKED means nothing in the world or inventory was restored.
     */
    public enum Result {
        /** The player's actions have been undone. */
        REVERTED,

        /** The rewind was refused because it could not be done safely. */
        BLOCKED
    }

    private ActionRewinder() {
    }

    /**
     * from is the later of target and log.since, so with target 100 and since 250 only entries
     * after tick 250, the part the log covers, are touched.
     */
    public static Result revert(ServerPlayer player, long target) {
        PlayerActionLog log = ActionTracker.log(player);
        long from = Math.max(target, log.since);
        MinecraftServer server = player.level().getServer();

        if (!isSafe(server, log, from)) {
            // The refusal path passes the unclamped target, not from.
            takeBackConsumed(player, log, target);
            return Result.BLOCKED;
        }

        // A one-element array lets the lambda hand the undone count back out.
        int[] blocks = {0};
        ActorContext.runReverting(() -> {
            removeSpawned(server, log, from);
            blocks[0] = undoBlocks(server, log, from);
            // restoreTargets runs after undoBlocks, so a block entity is loaded onto the block
            // state that was just put back.
            restoreTargets(server, log, from);
            returnPickups(server, log, from);
            restoreInventory(player, log, from);
        });
        TelmeRo.LOGGER.debug("Undid {} block changes of {}",
                blocks[0], player.getName().getString());
        return Result.REVERTED;
    }

    /**
     * Lets callers check ahead without changing anything, using the same clamp as revert.
     */
    public static boolean isSafe(ServerPlayer player, long target) {
        PlayerActionLog log = ActionTracker.log(player);
        return isSafe(player.level().getServer(), log, Math.max(target, log.since));
    }

    /**
     * On a refused rewind, removes the stacks of consumed pickups from the
     * player's inventory again.
     */
    private static void takeBackConsumed(ServerPlayer player, PlayerActionLog log, long target) {
        // For each such pickup, matching stacks are shrunk slot by slot until its count is gone; a
        // pickup of 10 with slots holding 6 and 8 takes 6, then 4. If the inventory holds fewer,
        // the rest is simply not taken.
        for (PlayerActionLog.Pickup pickup : log.pickups) {
            // Only pickups after the target tick were spent on scars; older ones stay with the player.
            if (pickup.tick() <= target || !log.consumed.contains(pickup.entity())) {
                continue;
            }
            int left = pickup.stack().getCount();
            for (int i = 0; i < player.getInventory().getContainerSize() && left > 0; i++) {
                ItemStack stack = player.getInventory().getItem(i);
                if (ItemStack.isSameItemSameComponents(stack, pickup.stack())) {
                    int take = Math.min(left, stack.getCount());
                    stack.shrink(take);
                    left -= take;
                }
            }
        }
        player.inventoryMenu.broadcastChanges();
    }

    private static boolean isSafe(MinecraftServer server, PlayerActionLog log, long from) {
        // Any disturbance recorded after the start blocks the rewind, e.g. disturbed 300 with from
        // 250.
        if (log.disturbed > from) {
            return false;
        }

        // Every item dropped since the target tick must be accounted for: picked up
        // by the owner, destroyed, or still lying in the world.
        Map<Item, Integer> expected = new HashMap<>();
        Map<Item, Integer> accounted = new HashMap<>();
        for (PlayerActionLog.Spawned spawned : log.spawned.values()) {
            if (spawned.tick <= from) {
                continue;
            }
            // An entity that was unloaded and not seen to go can't be checked, so the rewind is
            // refused.
            if (spawned.unloaded && !spawned.gone) {
                return false;
            }
            // A self-dropping spawn that vanished other than harmlessly refuses the rewind.
            if (spawned.kind == PlayerActionLog.SpawnKind.SELF_DROPPING
                    && spawned.gone && !spawned.goneHarmlessly) {
                return false;
            }
            // Counts are summed per Item type, not per entity, so several drops of the same item
            // are checked together.
            if (spawned.kind == PlayerActionLog.SpawnKind.ITEM && spawned.item != null) {
                expected.merge(spawned.item, spawned.count, Integer::sum);
                accounted.merge(spawned.item, spawned.pickedByOwner + spawned.destroyed, Integer::sum);
            }
        }
        if (expected.isEmpty()) {
            return true;
        }

        // Item entities still alive in the world count as accounted for.
        for (PlayerActionLog.Spawned spawned : log.spawned.values()) {
            // Each still-living item drop adds its current count; if it can no longer be found,
            // the rewind is refused.
            if (spawned.tick <= from || spawned.kind != PlayerActionLog.SpawnKind.ITEM || spawned.gone) {
                continue;
            }
            ItemEntity item = findItem(server, spawned);
            if (item == null) {
                return false;
            }
            // Example: 16 stone dropped, 10 picked up by the owner, 6 still lying gives 16 against
            // 16 and passes; if only 4 are lying, 14 is short and fails.
            accounted.merge(item.getItem().getItem(), item.getItem().getCount(), Integer::sum);
        }

        for (Map.Entry<Item, Integer> entry : expected.entrySet()) {
            if (accounted.getOrDefault(entry.getKey(), 0) < entry.getValue()) {
                return false;
            }
        }
        return true;
    }

    private static @Nullable ItemEntity findItem(MinecraftServer server, PlayerActionLog.Spawned spawned) {
        ServerLevel level = server.getLevel(spawned.dimension);
        // Gives back only a living ItemEntity; a missing level or any other entity type yields
        // null.
        return level != null && level.getEntity(spawned.id) instanceof ItemEntity item && item.isAlive() ? item : null;
    }

    /** Removes entities spawned after the target tick that are still alive. */
    private static void removeSpawned(MinecraftServer server, PlayerActionLog log, long from) {
        for (PlayerActionLog.Spawned spawned : log.spawned.values()) {
            if (spawned.tick <= from || spawned.gone) {
                continue;
            }
            ServerLevel level = server.getLevel(spawned.dimension);
            Entity entity = level == null ? null : level.getEntity(spawned.id);
            if (entity != null && entity.isAlive()) {
                // Riders are ejected first so only the spawned entity itself is discarded.
                entity.ejectPassengers();
                entity.discard();
            }
        }
    }

    /**
     * Walks the block changes newest-first and puts every block back unless
     * something else has taken its place since, in which case it is left and the
     * walk goes on with the older changes.
     */
    private static int undoBlocks(MinecraftServer server, PlayerActionLog log, long from) {
        List<BlockPos> touched = new ArrayList<>();
        List<ServerLevel> touchedLevels = new ArrayList<>();
        int undone = 0;

        // The walk stops at the first change at or before from, so it relies on the log iterating
        // in descending tick order.
        Iterator<PlayerActionLog.BlockChange> it = log.newestFirst();
        while (it.hasNext()) {
            PlayerActionLog.BlockChange change = it.next();
            if (change.tick() <= from) {
                break;
            }
            ServerLevel level = server.getLevel(change.dimension());
            if (level == null) {
                // A change in a dimension not loaded is skipped while the walk goes on.
                continue;
            }
            BlockState current = level.getBlockState(change.pos());
            // ours compares block type only, so a changed state of the same block still counts as
            // ours.
            boolean ours = current.is(change.after().getBlock());
            // A block that is neither ours nor air, replaceable or fluid stays as it is.
            boolean free = current.isAir() || current.canBeReplaced()
                    || !current.getFluidState().isEmpty();
            if (ours || free) {
                level.setBlock(change.pos(), change.before(), 18);
                if (change.beforeEntity() != null) {
                    loadBlockEntity(level, change.pos(), change.before(), change.beforeEntity());
                }
                touched.add(change.pos());
                touchedLevels.add(level);
                undone++;
            }
        }

        // Neighbour updates wait until every block is placed, so neighbours react to the final
        // layout; a position changed twice is updated twice.
        for (int i = 0; i < touched.size(); i++) {
            ServerLevel level = touchedLevels.get(i);
            BlockPos pos = touched.get(i);
            level.updateNeighborsAt(pos, level.getBlockState(pos).getBlock(), null);
        }
        return undone;
    }

    /** Puts block entities and entities the player used back into their state at the target tick. */
    private static void restoreTargets(MinecraftServer server, PlayerActionLog log, long from) {
        // Entities spawned after the start are collected so restoreTargets never recreates one
        // that removeSpawned just discarded.
        Set<UUID> madeSince = new HashSet<>();
        for (PlayerActionLog.Spawned spawned : log.spawned.values()) {
            if (spawned.tick > from) {
                madeSince.add(spawned.id);
            }
        }
        for (PlayerActionLog.Tracked tracked : log.targets.values()) {
            if (!tracked.usedAfter(from)) {
                continue;
            }
            // stateAt(from) gives the saved data as of the start; with none, the target is left
            // alone.
            CompoundTag state = tracked.stateAt(from);
            ServerLevel level = server.getLevel(tracked.key.dimension());
            if (state == null || level == null) {
                continue;
            }
            // A key with a position restores a block entity on whatever block now stands there;
            // otherwise the key names an entity.
            if (tracked.key.pos() != null) {
                BlockPos pos = tracked.key.pos();
                loadBlockEntity(level, pos, level.getBlockState(pos), state);
            } else if (tracked.key.entity() != null && !madeSince.contains(tracked.key.entity())) {
                restoreEntity(level, tracked.key.entity(), state);
            }
        }
    }

    private static void loadBlockEntity(ServerLevel level, BlockPos pos, BlockState state, CompoundTag tag) {
        // The type comes from the tag's id, and nothing is loaded if it is missing or doesn't fit
        // the block at pos, such as chest data over a block that is no longer a chest.
        BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(
                Identifier.tryParse(tag.getStringOr("id", "")));
        if (type == null || !type.isValid(state)) {
            return;
        }
        BlockEntity blockEntity = BlockEntity.loadStatic(pos, state, tag, level.registryAccess());
        if (blockEntity != null) {
            level.setBlockEntity(blockEntity);
            blockEntity.setChanged();
            // Send the restored block entity data to clients.
            level.sendBlockUpdated(pos, state, state, 2);
        }
    }

    private static void restoreEntity(ServerLevel level, UUID id, CompoundTag state) {
        // A living entity is reloaded in place; otherwise it is rebuilt with its passengers from
        // the tag and added anew.
        Entity existing = level.getEntity(id);
        if (existing != null) {
            existing.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), state));
            return;
        }
        Entity entity = EntityType.loadEntityRecursive(
                TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), state),
                level, EntitySpawnReason.LOAD, EntityProcessor.NOP);
        if (entity != null) {
            level.addFreshEntity(entity);
        }
    }

    /** Items picked up after the target tick and not consumed are dropped back into the world. */
    private static void returnPickups(MinecraftServer server, PlayerActionLog log, long from) {
        // Each pickup after the start that was not consumed comes back as a new item entity at the
        // recorded spot, with a copied stack and the normal pickup delay.
        for (PlayerActionLog.Pickup pickup : log.pickups) {
            ServerLevel level = server.getLevel(pickup.dimension());
            if (pickup.tick() <= from || level == null || log.consumed.contains(pickup.entity())) {
                continue;
            }
            ItemEntity item = new ItemEntity(level, pickup.pos().x, pickup.pos().y, pickup.pos().z,
                    pickup.stack().copy(), 0, 0, 0);
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
    }

    /** Restores inventory, ender chest, carried stack, selected slot and experience as of the target tick. */
    private static void restoreInventory(ServerPlayer player, PlayerActionLog log, long from) {
        // With no saved inventory the player is left untouched.
        PlayerActionLog.InventoryState state = log.inventoryAt(from);
        if (state == null) {
            return;
        }
        // Both loops stop at the shorter of the saved list and the container, so extra slots keep
        // their current items.
        for (int i = 0; i < state.items().size() && i < player.getInventory().getContainerSize(); i++) {
            player.getInventory().setItem(i, state.items().get(i).copy());
        }
        List<ItemStack> ender = state.enderChest();
        for (int i = 0; i < ender.size() && i < player.getEnderChestInventory().getContainerSize(); i++) {
            player.getEnderChestInventory().setItem(i, ender.get(i).copy());
        }
        if (!state.carried().isEmpty()) {
            ItemStack carried = state.carried().copy();
            // The carried stack goes into the inventory; whatever does not fit is dropped at the
            // player's feet with no pickup delay.
            if (!player.getInventory().add(carried) && !carried.isEmpty()) {
                ItemEntity item = new ItemEntity(player.level(),
                        player.getX(), player.getY(), player.getZ(), carried, 0, 0, 0);
                item.setNoPickUpDelay();
                player.level().addFreshEntity(item);
            }
        }
        player.getInventory().setSelectedSlot(state.selected());
        player.experienceLevel = state.level();
        player.experienceProgress = state.progress();
        player.totalExperience = state.total();
        // broadcastFullState resends the whole menu, and resetSentInfo clears the cached sent
        // values so the changed experience is sent again.
        player.inventoryMenu.broadcastFullState();
        player.resetSentInfo();
    }
}
