/*
 * Records what each player changes in the world, so the change can later be judged or undone.
 * Fabric callbacks registered in initialize, plus the public onSetBlock, onEntityAdded and
 * onPickup entry points, take the actor from ActorContext. They append the change to that player's
 * PlayerActionLog and stamp an Owner in the position or entity-UUID owner maps. When a different
 * player touches something still owned within the window, the previous owner's log gets a
 * disturbed tick. tick must run every server tick: it supplies the server used by now(), snapshots
 * inventories every second tick and prunes logs and owner maps every 20 ticks. All state is static
 * and shared, and clear wipes all of it, including the server.
 */
package dev.telmero.actions;

import dev.telmero.config.RewindConfig;
import dev.telmero.rewind.RewindManager;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.entity.vehicle.minecart.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Records what a player changes, per player, within the tracking window. Changes are attributed
 * by ACTOR (via the context {@link ActorContext} sets), with owner maps for block positions,
 * spawned entities and used entities. Nothing is recorded while a rewind runs for the actor.
 */
public final class ActionTracker {
    private ActionTracker() {}

    /**
     * Per-log cap handed to trimBlocks: once a log holds more than 100,000 block changes it is cut
     * back to 90,000 (100_000 * 9 / 10), and its window start moves up to the oldest surviving
     * change.
     */
    private static final int MAX_BLOCK_CHANGES = 100_000;

    /**
     * The tick is when the player last touched the target; it is compared against now() - window()
     * to decide whether ownership is still live.
     */
    record Owner(UUID player, long tick) {}

    /**
     * Created lazily by log() and keyed by player UUID; entries go away only through remove or
     * clear, not through pruning.
     */
    private static final Map<UUID, PlayerActionLog> LOGS = new HashMap<>();
    // Who last touched each block position per dimension; pruned once outside the tracking window.
    private static final Map<ResourceKey<Level>, Long2ObjectOpenHashMap<Owner>> BLOCK_OWNERS =
            new HashMap<>();
    // Who spawned each entity / last used each entity.
    private static final Map<UUID, Owner> SPAWN_OWNERS = new HashMap<>();
    private static final Map<UUID, Owner> USE_OWNERS = new HashMap<>();
    /**
     * Set by each call to tick; until the first tick, now() reports 0, so anything recorded
     * earlier is stamped tick 0.
     */
    private static @Nullable MinecraftServer server;

    /**
     * Every callback returns PASS, so tracking never cancels or consumes the interaction and later
     * handlers still run. Attacks and uses both route to onUseEntity, so hitting an armor stand is
     * recorded like using it.
     */
    public static void initialize() {
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            if (player instanceof ServerPlayer sp && level instanceof ServerLevel sl) {
                onUseBlock(sp, sl, hit.getBlockPos());
            }
            return InteractionResult.PASS;
        });
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (player instanceof ServerPlayer sp) onUseEntity(sp, entity);
            return InteractionResult.PASS;
        });
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            if (player instanceof ServerPlayer sp) onUseEntity(sp, entity);
            return InteractionResult.PASS;
        });
        // Unload fires both for real removal and for chunk unloads; onEntityRemoved tells them
        // apart by the removal reason.
        ServerEntityEvents.ENTITY_UNLOAD.register(
                (entity, serverLevel) -> onEntityRemoved(entity));
    }

    private static boolean enabled() {
        return RewindConfig.get().rewindPlayerActions;
    }

    private static long now() {
        return server != null ? server.getTickCount() : 0;
    }

    public static PlayerActionLog log(ServerPlayer player) {
        return LOGS.computeIfAbsent(player.getUUID(), id -> new PlayerActionLog(now()));
    }

    public static void restart(ServerPlayer player) {
        log(player).restart(now());
    }

    public static void remove(UUID player) {
        LOGS.remove(player);
    }

    public static void clear() {
        LOGS.clear();
        BLOCK_OWNERS.clear();
        SPAWN_OWNERS.clear();
        USE_OWNERS.clear();
        server = null;
    }

    private static Long2ObjectOpenHashMap<Owner> owners(ResourceKey<Level> dimension) {
        return BLOCK_OWNERS.computeIfAbsent(dimension, key -> new Long2ObjectOpenHashMap<>());
    }

    /**
     * Buffer seconds plus a 2-second margin, at 20 ticks per second; for example, bufferSeconds 30
     * gives (30 + 2) * 20 = 640 ticks.
     */
    private static long window() {
        return (RewindConfig.get().bufferSeconds + 2) * 20L;
    }

    /** Who currently owns this block position, while their tracking window is live. */
    public static @Nullable ServerPlayer ownerOf(ServerLevel level, BlockPos pos) {
        Long2ObjectOpenHashMap<Owner> map = BLOCK_OWNERS.get(level.dimension());
        Owner owner = map == null ? null : map.get(pos.asLong());
        // Ownership counts only while the last touch is inside the window, and the result is still
        // null if the owner is not online.
        return owner != null && owner.tick >= now() - window()
                ? level.getServer().getPlayerList().getPlayer(owner.player)
                : null;
    }

    /** Who spawned this entity, while it is still tracked. */
    public static @Nullable ServerPlayer ownerOf(Entity entity) {
        // An entity in a non-server level gives null. Unlike block owners, there is no window
        // check here; stale spawn owners are instead dropped by the 20-tick prune in tick.
        if (SPAWN_OWNERS.isEmpty() || !(entity.level() instanceof ServerLevel level)) return null;
        Owner owner = SPAWN_OWNERS.get(entity.getUUID());
        return owner == null ? null : level.getServer().getPlayerList().getPlayer(owner.player);
    }

    /** True when there is an actor, tracking is enabled and no rewind is running for them. */
    private static boolean records(@Nullable ServerPlayer actor) {
        return actor != null && enabled() && !RewindManager.isBusy(actor);
    }

    /** The previous owner is marked "disturbed" when another player touches it within the window. */
    private static void touch(Owner previous, ServerPlayer actor, long tick) {
        // Touching your own target, or one whose last touch is older than the window, marks
        // nothing. For example, with window 640 at tick 1000, a previous tick of 300 is below 360
        // and is ignored. Otherwise disturbed keeps the latest such tick.
        if (previous.player.equals(actor.getUUID())
                || previous.tick < tick - window()) return;
        PlayerActionLog other = LOGS.get(previous.player);
        if (other != null) other.disturbed = Math.max(other.disturbed, tick);
    }

    public static void onSetBlock(Level level, BlockPos pos, BlockState newState) {
        ServerPlayer actor = ActorContext.current();
        // Inside this method the pattern variable server is the ServerLevel and shadows the static
        // field; now() still reads the static MinecraftServer.
        if (!(level instanceof ServerLevel server) || !records(actor)) {
            return;
        }
        // The prior state is read from the level, so this must run before the new state is
        // written; called afterwards it would see newState and record nothing.
        BlockState before = server.getBlockState(pos);
        // BlockState instances are shared per state, so identity comparison detects a no-op set.
        if (before == newState) return; // no actual state change

        long tick = now();
        Long2ObjectOpenHashMap<Owner> owners = owners(server.dimension());
        Owner previous = owners.get(pos.asLong());
        if (previous != null) touch(previous, actor, tick);

        // The block entity, such as a chest's contents, is saved before the change so it can be
        // restored with the old state; it stays null when there is none.
        CompoundTag blockEntity = null;
        if (before.hasBlockEntity()) {
            BlockEntity be = server.getBlockEntity(pos);
            if (be != null) blockEntity = be.saveWithFullMetadata(server.registryAccess());
        }
        PlayerActionLog log = log(actor);
        log.blocks.add(new PlayerActionLog.BlockChange(
                tick, server.dimension(), pos.immutable(), before, blockEntity, newState));
        // The cap is checked on every change, but the cut only happens once it is exceeded,
        // cutting well below the cap so it is not repeated on every insert.
        log.trimBlocks(MAX_BLOCK_CHANGES);
        // Ownership is replaced only after touch has read the previous owner.
        owners.put(pos.asLong(), new Owner(actor.getUUID(), tick)); // take ownership of the position
    }

    public static void onEntityAdded(Entity entity) {
        ServerPlayer actor = ActorContext.current();
        // Players themselves are never recorded as spawns. The SELF_DROPPING branch below uses the
        // same four types as isTrackedEntity.
        if (!records(actor) || entity instanceof Player) {
            return;
        }
        PlayerActionLog.SpawnKind kind;
        ItemStack stack = ItemStack.EMPTY;
        if (entity instanceof ItemEntity item) {
            kind = PlayerActionLog.SpawnKind.ITEM;
            stack = item.getItem();
        } else if (entity instanceof HangingEntity || entity instanceof ArmorStand
                || entity instanceof AbstractMinecart || entity instanceof AbstractBoat) {
            kind = PlayerActionLog.SpawnKind.SELF_DROPPING;
        } else {
            kind = PlayerActionLog.SpawnKind.OTHER;
        }
        long tick = now();
        // Only item entities carry an item and count; every other kind stores null and 0. A later
        // spawn with the same UUID replaces the record.
        log(actor).spawned.put(entity.getUUID(), new PlayerActionLog.Spawned(
                tick, entity.level().dimension(), entity.getUUID(), kind,
                stack.isEmpty() ? null : stack.getItem(), stack.isEmpty() ? 0 : stack.getCount()));
        SPAWN_OWNERS.put(entity.getUUID(), new Owner(actor.getUUID(), tick));
    }

    private static void onEntityRemoved(Entity entity) {
        Owner owner = SPAWN_OWNERS.get(entity.getUUID());
        Entity.RemovalReason reason = entity.getRemovalReason();
        // A null removal reason means the entity has not actually been removed.
        if (owner == null || reason == null) return; // untracked, or still alive
        PlayerActionLog log = LOGS.get(owner.player);
        PlayerActionLog.Spawned spawned = log == null ? null : log.spawned.get(entity.getUUID());
        if (spawned == null) return;
        // Non-destroying reasons, such as chunk unloads, only flag the record; gone stays false.
        if (!reason.shouldDestroy()) {
            spawned.unloaded = true; // just leaving the server view
            return;
        }
        spawned.gone = true;
        // Removed by its owner OR by the rewind's own revert → held/undone, not destroyed.
        ServerPlayer actor = ActorContext.current();
        // isReverting is checked on its own because ActorContext.current() returns null while a
        // revert runs, so the owner comparison alone could never match then.
        if (ActorContext.isReverting()
                || (actor != null && actor.getUUID().equals(owner.player))) {
            spawned.goneHarmlessly = true;
        }
        // A dropped item killed or removed by a revert counts its current stack as destroyed.
        if (entity instanceof ItemEntity item
                && (reason == Entity.RemovalReason.KILLED || ActorContext.isReverting())) {
            spawned.destroyed += item.getItem().getCount();
        }
    }

    /** A player picked up {@code picked} items of a dropped stack. */
    public static void onPickup(ServerPlayer player, ItemEntity item, ItemStack before, Vec3 pos,
            int picked) {
        if (!enabled() || picked <= 0) return;
        // Their own dropped item: counted on the spawn record instead of as a separate pickup.
        Owner owner = SPAWN_OWNERS.get(item.getUUID());
        // Only an owner picking up their own drop takes this path; if the spawn record was already
        // pruned, it falls through to an ordinary pickup.
        if (owner != null && owner.player.equals(player.getUUID())) {
            PlayerActionLog.Spawned spawned = log(player).spawned.get(item.getUUID());
            if (spawned != null) { spawned.pickedByOwner += picked; return; }
        }
        // Stores the stack as it was before pickup but with only the picked count, keyed by the
        // dropped entity's UUID so pickedSince can sum per entity.
        log(player).pickups.add(new PlayerActionLog.Pickup(now(), item.level().dimension(), pos,
                before.copyWithCount(picked), item.getUUID()));
    }

    private static void onUseBlock(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!records(player)) return;
        trackBlockEntity(player, level, pos);
        // Interacting one half implicitly touches the connected half (chests) — record it too.
        BlockState state = level.getBlockState(pos);
        // The hasProperty guard keeps getConnectedBlockPos from reading a missing TYPE property;
        // the equals check avoids recording the same position twice.
        if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)) {
            BlockPos other = ChestBlock.getConnectedBlockPos(pos, state);
            if (!other.equals(pos)) trackBlockEntity(player, level, other);
        }
    }

    /**
     * Only positions with a block entity are tracked. The snapshot is taken at interaction time,
     * and adding the key to open lets captureIfChanged keep refreshing it while a menu stays open.
     */
    private static void trackBlockEntity(ServerPlayer player, ServerLevel level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity == null) return;
        long tick = now();
        Long2ObjectOpenHashMap<Owner> owners = owners(level.dimension());
        Owner previous = owners.get(pos.asLong());
        if (previous != null) touch(previous, player, tick);
        owners.put(pos.asLong(), new Owner(player.getUUID(), tick));
        PlayerActionLog log = log(player);
        PlayerActionLog.TargetKey key =
                new PlayerActionLog.TargetKey(level.dimension(), pos.immutable(), null);
        // Tracked.add drops a state equal to the last one, so repeated interactions with nothing
        // changed add no history.
        log.targets.computeIfAbsent(key, PlayerActionLog.Tracked::new)
                .add(tick, blockEntity.saveWithFullMetadata(level.registryAccess()));
        log.open.add(key);
    }

    private static void onUseEntity(ServerPlayer player, Entity entity) {
        // Ownership and the disturbed mark are updated even when the entity cannot be saved and
        // the method returns early below.
        if (!records(player) || !isTrackedEntity(entity)) return;
        long tick = now();
        Owner previous = USE_OWNERS.get(entity.getUUID());
        if (previous != null) touch(previous, player, tick);
        USE_OWNERS.put(entity.getUUID(), new Owner(player.getUUID(), tick));
        CompoundTag state = saveEntity(entity);
        if (state == null) return;
        PlayerActionLog log = log(player);
        PlayerActionLog.TargetKey key =
                new PlayerActionLog.TargetKey(entity.level().dimension(), null, entity.getUUID());
        log.targets.computeIfAbsent(key, PlayerActionLog.Tracked::new).add(tick, state);
        log.open.add(key);
    }

    static boolean isTrackedEntity(Entity entity) {
        return entity instanceof HangingEntity || entity instanceof ArmorStand
                || entity instanceof AbstractMinecart || entity instanceof AbstractBoat;
    }

    static @Nullable CompoundTag saveEntity(Entity entity) {
        TagValueOutput output = TagValueOutput.createWithContext(
                ProblemReporter.DISCARDING, entity.registryAccess());
        // Returns null when the entity reports that it was not saved.
        return entity.save(output) ? output.buildResult() : null;
    }

    public static void tick(MinecraftServer currentServer) {
        server = currentServer;
        if (!enabled()) {
            return;
        }
        long tick = currentServer.getTickCount();
        // Every second tick, each living, non-spectating player with no rewind running is checked
        // for inventory changes.
        if (tick % 2 == 0) {
            for (ServerPlayer player : currentServer.getPlayerList().getPlayers()) {
                if (player.isAlive() && !player.isSpectator() && !RewindManager.isBusy(player)) {
                    captureIfChanged(player, tick);
                }
            }
        }
        // Once a second, for example at tick 2000 with window 640, everything stamped before 1360
        // is dropped from logs and owner maps.
        if (tick % 20 == 0) {
            // Only events within the owner's tracking window can be reverted — drop the rest.
            long oldest = tick - window();
            for (PlayerActionLog log : LOGS.values()) log.prune(oldest);
            for (Long2ObjectOpenHashMap<Owner> owners : BLOCK_OWNERS.values()) {
                owners.values().removeIf(owner -> owner.tick < oldest);
            }
            SPAWN_OWNERS.values().removeIf(owner -> owner.tick < oldest);
            USE_OWNERS.values().removeIf(owner -> owner.tick < oldest);
        }
    }

    private static void captureIfChanged(ServerPlayer player, long tick) {
        PlayerActionLog log = log(player);
        // Any container menu other than the player's own inventory counts as open.
        boolean menuOpen = player.containerMenu != player.inventoryMenu;
        // With no menu open the open set is emptied, so a target is refreshed again only after a
        // new interaction adds it.
        if (!menuOpen) log.open.clear(); // only refresh "open" targets while one is actually open
        int hash = PlayerActionLog.hashInventory(player);
        // An unchanged hash skips both the inventory snapshot and the open-target refresh. The
        // isEmpty check forces the first snapshot even when the hash happens to equal the stored
        // value.
        if (hash == log.inventoryHash && !log.inventory.isEmpty()) {
            return;
        }
        log.inventoryHash = hash;
        log.inventory.add(PlayerActionLog.captureInventory(player, tick));
        for (PlayerActionLog.TargetKey key : log.open) {
            CompoundTag state = captureTarget(player.level().getServer(), key);
            if (state != null) {
                log.targets.computeIfAbsent(key, PlayerActionLog.Tracked::new).add(tick, state);
            }
        }
    }

    static @Nullable CompoundTag captureTarget(MinecraftServer currentServer,
            PlayerActionLog.TargetKey key) {
        // Gives null when the dimension is not loaded or the target no longer exists. A key with a
        // position is always treated as a block entity.
        ServerLevel level = currentServer.getLevel(key.dimension());
        if (level == null) return null;
        if (key.pos() != null) {
            BlockEntity blockEntity = level.getBlockEntity(key.pos());
            return blockEntity == null ? null : blockEntity.saveWithFullMetadata(level.registryAccess());
        }
        Entity entity = key.entity() == null ? null : level.getEntity(key.entity());
        return entity == null ? null : saveEntity(entity);
    }

}
