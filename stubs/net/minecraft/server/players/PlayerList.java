// Stand-in for the game: the online players; it joins, removes and respawns them and keeps what they save.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Online players kept in memory: joins and respawns always put the player at the overworld's
 * shared spawn, and only persistent attachments are saved, whereas the game writes full player
 * data to disk and uses saved or respawn positions.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, CompoundTag> saved = new HashMap<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /**
     * Joins a player (offline id from the name) at the overworld's spawn, loads what they saved
     * when they last left, then fires JOIN.
     */
    public ServerPlayer placeNewPlayer(String name) {
        return placeNewPlayer(name, connection -> { });
    }

    /** The client, if any, attaches itself to the new connection before JOIN fires. */
    public ServerPlayer placeNewPlayer(String name, Consumer<ServerGamePacketListenerImpl> client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name, id);
        CompoundTag data = saved.get(id);
        if (data != null) {
            for (AttachmentType<?> type : AttachmentRegistry.TYPES) {
                load(player, type, data);
            }
        }
        place(player, server.overworld());
        player.connection = new ServerGamePacketListenerImpl(player);
        client.accept(player.connection);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, new PacketSender(), server);
        return player;
    }

    private void place(ServerPlayer player, ServerLevel level) {
        BlockPos spawn = level.getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        level.addPlayer(player);
        players.add(player);
    }

    /** Fires DISCONNECT, then saves the player's persistent attachments and takes them out. */
    public void remove(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.connection, server);
        CompoundTag data = new CompoundTag();
        for (AttachmentType<?> type : AttachmentRegistry.TYPES) {
            save(player, type, data);
        }
        // Kept only in this map, so nothing outlives this object, while Fabric normally writes
        // persistent attachments into the player's saved data.
        saved.put(player.getUUID(), data);
        players.remove(player);
        player.disconnect();
        player.connection.close();
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /**
     * A new player entity replaces the old one at spawn; it keeps the attachments marked to be
     * copied on death (all of them when the old one is alive). Fires AFTER_RESPAWN.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean alive) {
        ServerPlayer player = new ServerPlayer(server, server.overworld(), old.getName().getString(), old.getUUID());
        for (AttachmentType<?> type : AttachmentRegistry.TYPES) {
            if (alive || type.copyOnDeath()) {
                copy(old, player, type);
            }
        }
        players.remove(old);
        old.remove(Entity.RemovalReason.DISCARDED);
        player.connection = old.connection;
        player.connection.setPlayer(player);
        // Always the overworld spawn; beds, anchors and the player's dimension are ignored, unlike
        // in the game.
        place(player, server.overworld());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, player, alive);
        return player;
    }

    private static <A> void copy(ServerPlayer from, ServerPlayer to, AttachmentType<A> type) {
        to.setAttached(type, from.getAttached(type));
    }

    private static <A> void save(ServerPlayer player, AttachmentType<A> type, CompoundTag data) {
        Codec<A> codec = type.persistenceCodec();
        A value = player.getAttached(type);
        if (codec != null && value != null) {
            data.put(type.identifier().toString(), codec.encode(value));
        }
    }

    private static <A> void load(ServerPlayer player, AttachmentType<A> type, CompoundTag data) {
        Codec<A> codec = type.persistenceCodec();
        if (codec != null && data.contains(type.identifier().toString())) {
            player.setAttached(type, codec.decode(data.get(type.identifier().toString())));
        }
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Ops are a bare set of ids here, with no permission levels and no ops file.
     */
    public void op(ServerPlayer player) {
        ops.add(player.getUUID());
    }

    public boolean isOp(UUID id) {
        return ops.contains(id);
    }

    /** Kept per player id, so they survive a relog and a respawn. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements());
    }
}
