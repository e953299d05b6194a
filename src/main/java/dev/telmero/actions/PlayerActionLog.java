package dev.telmero.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * One player's tracked changes since the log last restarted: block and block-entity edits they made,
 * entities they spawned, items they picked up and inventory snapshots.
 */
public final class PlayerActionLog {
    /** When this log last restarted — the assessed window. */
    long since;

    public record BlockChange(long tick, ResourceKey<Level> dimension, BlockPos pos,
                              BlockState before, @Nullable CompoundTag beforeEntity, BlockState after) {
    }

    public enum SpawnKind {
        ITEM,           // dropped item entity
        SELF_DROPPING,  // minecart/boat/hanging entity/armor stand
        OTHER           // anything else
    }

    public static final class Spawned {
        final long tick;
        final ResourceKey<Level> dimension;
        final UUID id;
        final SpawnKind kind;
        final @Nullable Item item;
        final int count;
        int pickedByOwner;   // picked up by their owner mid-window
        int destroyed;       // killed, or removed by a revert
        boolean gone;        // removed from the world for whatever reason
        boolean goneHarmlessly; // ...but removed by the owner or by a revert
        boolean unloaded;    // left the server view, not the world — not an action to undo

        Spawned(long tick, ResourceKey<Level> dimension, UUID id, SpawnKind kind,
                @Nullable Item item, int count) {
            this.tick = tick;
            this.dimension = dimension;
            this.id = id;
            this.kind = kind;
            this.item = item;
            this.count = count;
        }
    }

    public record Pickup(long tick, ResourceKey<Level> dimension, Vec3 pos, ItemStack stack,
                         UUID entity) {
    }

    /**
     * One tracked target — a block entity, or an entity — with its history: parallel
     * {@code ticks}/{@code states} hold every distinct saved state seen, oldest first.
     */
    public static final class Tracked {
        final TargetKey key;
        final List<Long> ticks = new ArrayList<>();
        final List<CompoundTag> states = new ArrayList<>();

        Tracked(TargetKey key) {
            this.key = key;
        }

        void add(long tick, CompoundTag state) {
            // Only consecutive duplicates are skipped; a state returning to an earlier value is
            // stored again.
            if (!states.isEmpty() && states.getLast().equals(state)) return;
            ticks.add(tick);
            states.add(state);
        }

        /** The state as of time t: the newest at or before it, or the oldest if all are later. */
        @Nullable CompoundTag stateAt(long t) {
            CompoundTag result = null;
            for (int i = 0; i < ticks.size(); i++) {
                // When the first recorded state is already after t, that oldest state stands in
                // for the unknown earlier one.
                if (ticks.get(i) > t) return result != null ? result : states.get(i);
                result = states.get(i);
            }
            return result;
        }

        /** Was a state recorded after time t? */
        boolean usedAfter(long t) {
            return !ticks.isEmpty() && ticks.getLast() > t;
        }
    }

    public record TargetKey(ResourceKey<Level> dimension, @Nullable BlockPos pos,
                            @Nullable UUID entity) {
    }

    /** A snapshot of the player's whole inventory state at one game tick. */
    public record InventoryState(long tick, List<ItemStack> items, List<ItemStack> enderChest,
                                 ItemStack carried, int selected, int level, float progress, int total) {
    }

    /**
     * MIN_VALUE means no other player has disturbed this player's changes.
     */
    long disturbed = Long.MIN_VALUE;
    final List<BlockChange> blocks = new ArrayList<>();
    final Map<UUID, Spawned> spawned = new LinkedHashMap<>();
    final List<Pickup> pickups = new ArrayList<>();
    final Map<TargetKey, Tracked> targets = new LinkedHashMap<>();
    final Set<TargetKey> open = new HashSet<>(); // targets refreshed while a menu is open
    final Set<UUID> consumed = new HashSet<>(); // pickups marked as already handled
    final List<InventoryState> inventory = new ArrayList<>();
    int inventoryHash;

    PlayerActionLog(long since) {
        this.since = since;
    }

    public long since() {
        return since;
    }

    void restart(long tick) {
        since = tick;
        disturbed = Long.MIN_VALUE;
        blocks.clear();
        spawned.clear();
        pickups.clear();
        targets.clear();
        open.clear();
        inventory.clear();
        consumed.clear();
        inventoryHash = 0;
    }

    /** Pickups after {@code from}, excluding consumed ones, summed per dropped entity. */
    public Map<UUID, ItemStack> pickedSince(long from) {
        Map<UUID, ItemStack> picked = new HashMap<>();
        for (Pickup p : pickups) {
            // Pickups at exactly from are excluded; consumed entities are skipped entirely,
            // whatever their tick.
            if (p.tick() <= from || consumed.contains(p.entity())) continue;
            ItemStack total = picked.get(p.entity());
            picked.put(p.entity(), total == null
                    ? p.stack().copy()
                    : total.copyWithCount(total.getCount() + p.stack().getCount()));
        }
        return picked;
    }

    /** Mark the pickups of this entity as handled so they never double-count. */
    public void consume(UUID entity) {
        consumed.add(entity);
    }

    /** Drop everything before the horizon. */
    void prune(long oldest) {
        // The start never moves backwards, so pruning to an older horizon does nothing.
        if (oldest <= since) return;
        since = oldest;
        blocks.removeIf(b -> b.tick() < oldest);
        spawned.values().removeIf(s -> s.tick < oldest);
        pickups.removeIf(p -> p.tick() < oldest);
        // Keep a target while it is open (the next capture still feeds it) or while the newest seen
        // state is in-window.
        targets.values().removeIf(t ->
                !t.ticks.isEmpty() && t.ticks.getLast() < oldest && !open.contains(t.key));
        // Keep the last snapshot at/before the horizon as the window's baseline.
        int keep = 0;
        for (int i = 0; i < inventory.size(); i++) {
            // Picks the last snapshot at or before the horizon. Snapshots at ticks 10, 30, 50 with
            // oldest 40 keep index 1, so ticks 30 and 50 remain.
            if (inventory.get(i).tick() <= oldest) keep = i;
        }
        if (keep > 0) inventory.subList(0, keep).clear();
    }

    /** Cap runaway logging: past the cap the oldest changes are dropped and the window moves up. */
    void trimBlocks(int max) {
        if (blocks.size() <= max) return;
        // With max 100,000 and 100,001 entries, drop is 100,001 - 90,000 = 10,001, leaving 90,000.
        int drop = blocks.size() - max * 9 / 10; // cut to 90%: amortised, not per-change
        // Read before clearing, so the new start is the tick of the oldest change kept; prune then
        // drops other records older than that.
        long newSince = blocks.get(drop).tick();
        blocks.subList(0, drop).clear();
        prune(newSince);
    }

    /** The captured inventory state at or before {@code tick} (the oldest if older than all). */
    @Nullable InventoryState inventoryAt(long tick) {
        InventoryState best = null;
        for (InventoryState s : inventory) {
            if (s.tick() <= tick) best = s;
        }
        // If every snapshot is newer than the tick, the oldest is used as the best known baseline.
        return best != null ? best : inventory.isEmpty() ? null : inventory.getFirst();
    }

    static InventoryState captureInventory(ServerPlayer player, long tick) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            items.add(player.getInventory().getItem(i).copy());
        }
        List<ItemStack> ender = new ArrayList<>();
        for (ItemStack stack : player.getEnderChestInventory().getItems()) ender.add(stack.copy());
        return new InventoryState(tick, items, ender, player.containerMenu.getCarried().copy(),
                player.getInventory().getSelectedSlot(), player.experienceLevel,
                player.experienceProgress, player.totalExperience);
    }

    static int hashInventory(ServerPlayer player) {
        int hash = 1;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            // Int overflow only wraps; equal hashes skip a capture, so a collision can miss a real
            // change.
            hash = hash * 31 + hash(stack);
        }
        for (ItemStack stack : player.getEnderChestInventory().getItems()) {
            hash = hash * 31 + hash(stack);
        }
        hash = hash * 31 + hash(player.containerMenu.getCarried());
        hash = hash * 31 + player.totalExperience;
        // Level and selected slot are not hashed, so changing only these does not trigger a new
        // snapshot.
        return hash * 31 + Float.floatToIntBits(player.experienceProgress);
    }

    private static int hash(ItemStack stack) {
        return stack.isEmpty() ? 0 : ItemStack.hashItemAndComponents(stack) * 31 + stack.getCount();
    }

    /** Block changes, newest first. */
    Iterator<BlockChange> newestFirst() {
        // reversed() gives a reversed view of the list, and the iterator walks that view.
        return blocks.reversed().iterator();
    }
}
