// Stand-in for the game: a level on the server; particles and sounds are kept in lists, as there is no renderer or speaker.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level {
    /** Particles shown, to every viewer or to one. */
    public record Particle(ParticleOptions type, double x, double y, double z, int count,
                           @Nullable ServerPlayer viewer) {
    }

    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {
    }

    private final MinecraftServer server;
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    private BlockPos spawnPos = BlockPos.containing(0, 0, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public BlockPos getSharedSpawnPos() {
        return spawnPos;
    }

    public void setDefaultSpawnPos(BlockPos pos) {
        spawnPos = pos;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public @Nullable Entity getEntity(UUID id) {
        return entities.get(id);
    }

    /**
     * No ENTITY_LOAD event fires here, unlike the game with Fabric, though removeEntity fires
     * ENTITY_UNLOAD.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entities.containsKey(entity.getUUID())) {
            return false;
        }
        entity.setLevel(this);
        entities.put(entity.getUUID(), entity);
        return true;
    }

    /** Moves a player in without a removal, as joining and changing dimension do. */
    public void addPlayer(ServerPlayer player) {
        player.setLevel(this);
        entities.put(player.getUUID(), player);
    }

    public void removePlayer(ServerPlayer player) {
        entities.remove(player.getUUID());
    }

    @Override
    public void removeEntity(Entity entity, Entity.RemovalReason reason) {
        super.removeEntity(entity, reason);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /** Ticks every block once a second and every entity still in the level each tick. */
    public void tick() {
        // The game ticks blocks through random and scheduled ticks instead, not every block on
        // this beat.
        if (server.getTickCount() % 20 == 0) {
            for (Map.Entry<BlockPos, BlockState> block : List.copyOf(blocks.entrySet())) {
                block.getValue().getBlock().tick(block.getValue(), this, block.getKey());
            }
        }
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved() && entities.containsKey(entity.getUUID())) {
                entity.tick();
            }
        }
    }

    /**
     * The source is ignored here, where the game passes it to the explosion.
     */
    public void explode(@Nullable Entity source, double x, double y, double z, float radius) {
        new ServerExplosion(this, new Vec3(x, y, z), radius).explode();
    }

    /** The client has no block renderer to update. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Returns the requested count; the game returns how many players received it.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        particles.add(new Particle(particle, x, y, z, count, null));
        return count;
    }

    /**
     * Always true here; the game gives false for a viewer out of range.
     */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer viewer, T particle, boolean overrideLimiter,
            boolean alwaysShow, double x, double y, double z, int count, double dx, double dy, double dz,
            double speed) {
        particles.add(new Particle(particle, x, y, z, count, viewer));
        return true;
    }

    /**
     * Every sound is recorded, with the excluded player and source ignored.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound,
            SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }
}
