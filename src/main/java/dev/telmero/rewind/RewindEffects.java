/*
 * Produces the server-side sounds, particles and combat side effects of a rewind: a start burst, a
 * per-step trail, an arrival burst and shield sparks. On arrival it reads `RewindConfig` to knock
 * back and slow nearby enemies and to clear mob targeting of the player. It also keeps a static,
 * bounded list of death echoes: `addEcho` records a position and an expiry tick, and `tickEchoes`,
 * driven by the server tick, draws soul particles there until expiry and then prunes them. Expiry
 * is compared with `server.getTickCount()`, so the `now` passed to `addEcho` must come from that
 * same counter.
 */
package dev.telmero.rewind;

import dev.telmero.config.RewindConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Sounds and particles of a rewind. Most particles are sent per-viewer only to players other
 * than the rewinder; sounds are played to everyone nearby.
 */
public final class RewindEffects {

    /**
     * When the list is full, the oldest echo is dropped before a new one is added, so at most 64
     * echoes exist at once.
     */
    private static final int MAX_ECHOES = 64;

    /**
     * `until` is an absolute server tick; once the tick count passes it, the echo is removed.
     */
    private record Echo(ResourceKey<Level> dimension, Vec3 pos, long until) {
    }

    private static final List<Echo> ECHOES = new ArrayList<>();

    private RewindEffects() {
    }

    public static void start(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 pos = player.position();
        sound(level, pos, SoundEvents.BEACON_DEACTIVATE, 1.0F, 0.5F);
        sound(level, pos, SoundEvents.TRIDENT_RETURN, 1.0F, 0.6F);
        toOthers(player, ParticleTypes.REVERSE_PORTAL, pos.x, pos.y + 1.0, pos.z, 60, 0.4, 0.8, 0.4, 0.15);
    }

    /**
     * The chime and end-rod spark play on every fourth step (0, 4, 8…). Their pitch rises by 0.02
     * per step: step 4 gives 0.58 and step 40 gives 1.3. `sound()` caps the pitch at 2.0, which is
     * reached at step 75.
     */
    public static void trail(ServerPlayer player, int step) {
        ServerLevel level = player.level();
        Vec3 pos = player.position();
        toOthers(player, ParticleTypes.REVERSE_PORTAL, pos.x, pos.y + 1.0, pos.z, 8, 0.3, 0.6, 0.3, 0.02);
        if (step % 4 == 0) {
            toOthers(player, ParticleTypes.END_ROD, pos.x, pos.y + 1.0, pos.z, 1, 0.2, 0.4, 0.2, 0.0);
            sound(level, pos, SoundEvents.AMETHYST_BLOCK_CHIME, 0.4F, 0.5F + step * 0.02F);
        }
    }

    public static void arrive(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 pos = player.position();
        sound(level, pos, SoundEvents.AMETHYST_BLOCK_CHIME, 1.2F, 1.0F);
        sound(level, pos, SoundEvents.TOTEM_USE, 0.6F, 1.6F);
        toOthers(player, ParticleTypes.END_ROD, pos.x, pos.y + 1.0, pos.z, 50, 0.3, 0.6, 0.3, 0.2);

        // The config is read on each arrival, so radius changes apply from the next rewind; a
        // radius of 0 or less turns off that effect.
        RewindConfig config = RewindConfig.get();
        shockwave(player, config.shockwaveRadius);
        resetAggro(player, config.aggroResetRadius);
    }

    /** Spark particles around the player for other viewers (no shockwave or aggro reset). */
    public static void shield(ServerPlayer player) {
        Vec3 pos = player.position();
        toOthers(player, ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y + 1.0, pos.z, 3, 0.4, 0.7, 0.4, 0.0);
    }

    /**
     * Sends a separate particle packet to each player in the level except `self`, so the rewinder
     * does not see their own particles.
     */
    private static void toOthers(ServerPlayer self, ParticleOptions particle, double x, double y, double z,
                                 int count, double spreadX, double spreadY, double spreadZ, double speed) {
        ServerLevel level = self.level();
        for (ServerPlayer viewer : level.players()) {
            if (viewer == self) {
                continue;
            }
            level.sendParticles(viewer, particle, false, false, x, y, z, count, spreadX, spreadY, spreadZ, speed);
        }
    }

    private static void shockwave(ServerPlayer player, double radius) {
        if (radius <= 0) {
            return;
        }
        ServerLevel level = player.level();
        Vec3 center = player.position();
        // Places 24 sparks evenly on a ring of radius 1.5 (15° apart), 0.3 above the player's
        // feet. All viewers see them, the rewinder included.
        for (int i = 0; i < 24; i++) {
            double angle = Math.PI * 2.0 * i / 24.0;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                center.x + Math.cos(angle) * 1.5, center.y + 0.3, center.z + Math.sin(angle) * 1.5,
                1, 0.0, 0.0, 0.0, 0.0);
        }
        // The box query returns a cube of side 2×radius. The distance check below trims it to a
        // sphere, so an enemy in a cube corner is skipped.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius), e -> e instanceof Enemy && e.isAlive())) {
            Vec3 away = entity.position().subtract(center);
            double distance = away.length();
            if (distance > radius) {
                continue;
            }
            // An enemy standing almost exactly at the centre would otherwise divide by near zero,
            // so it is pushed along +X.
            Vec3 direction = distance < 0.01 ? new Vec3(1.0, 0.0, 0.0) : away.scale(1.0 / distance);
            // Knockback falls off linearly from 1.8 at the centre to 0.6 at the edge. With radius
            // 6 and distance 3: 0.6 + 1.2 × 0.5 = 1.2. The upward push is a fixed 0.4, and
            // Slowness II lasts 60 ticks and is credited to the player.
            double strength = 0.6 + 1.2 * (1.0 - distance / radius);
            entity.push(direction.x * strength, 0.4, direction.z * strength);
            entity.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), player);
        }
    }

    /**
     * Mobs track hostility in several separate places: the goal target, the brain's ATTACK_TARGET
     * and ANGRY_AT memories, neutral-mob persistent anger, and Warden anger. Each one is cleared
     * on its own. This applies to every Mob in the inflated bounding box, not only enemies, and
     * with no spherical trim.
     */
    private static void resetAggro(ServerPlayer player, double radius) {
        if (radius <= 0) {
            return;
        }
        ServerLevel level = player.level();
        UUID id = player.getUUID();
        for (Mob mob : level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(radius))) {
            if (mob.getTarget() == player) {
                mob.setTarget(null);
            }
            if (mob.getBrain().isMemoryValue(MemoryModuleType.ATTACK_TARGET, player)) {
                mob.getBrain().eraseMemory(MemoryModuleType.ATTACK_TARGET);
            }
            if (mob.getBrain().isMemoryValue(MemoryModuleType.ANGRY_AT, id)) {
                mob.getBrain().eraseMemory(MemoryModuleType.ANGRY_AT);
            }
            // The persistent anger target can be null, so it is checked before its UUID is read.
            if (mob instanceof NeutralMob neutral && neutral.getPersistentAngerTarget() != null
                && id.equals(neutral.getPersistentAngerTarget().getUUID())) {
                neutral.stopBeingAngry();
            }
            if (mob instanceof Warden warden) {
                warden.clearAnger(player);
            }
        }
    }

    /**
     * Seconds are turned into ticks as a long. For example, 10 seconds with `now` = 1000 gives
     * `until` = 1200. A setting of 0 or less records nothing.
     */
    public static void addEcho(ServerPlayer player, long now) {
        int seconds = RewindConfig.get().deathEchoSeconds;
        if (seconds <= 0) {
            return;
        }
        if (ECHOES.size() >= MAX_ECHOES) {
            ECHOES.removeFirst();
        }
        ECHOES.add(new Echo(player.level().dimension(), player.position(), now + seconds * 20L));
    }

    public static void tickEchoes(MinecraftServer server) {
        // Runs only on every fifth server tick, so particles refresh four times a second. An echo
        // is pruned on the first such tick after `until`, not exactly at it.
        if (ECHOES.isEmpty() || server.getTickCount() % 5 != 0) {
            return;
        }
        long now = server.getTickCount();
        Iterator<Echo> iterator = ECHOES.iterator();
        while (iterator.hasNext()) {
            Echo echo = iterator.next();
            ServerLevel level = server.getLevel(echo.dimension());
            // An echo whose dimension is no longer loaded by the server is discarded along with
            // expired ones.
            if (level == null || now > echo.until()) {
                iterator.remove();
                continue;
            }
            Vec3 pos = echo.pos();
            // Three particle layers are stacked at heights 0.1, 0.6 and 1.4 above the recorded
            // position, and all players in that level see them.
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pos.x, pos.y + 0.1, pos.z, 2, 0.2, 0.05, 0.2, 0.01);
            level.sendParticles(ParticleTypes.SOUL, pos.x, pos.y + 0.6, pos.z, 4, 0.2, 0.5, 0.2, 0.03);
            level.sendParticles(ParticleTypes.SCULK_SOUL, pos.x, pos.y + 1.4, pos.z, 2, 0.15, 0.7, 0.15, 0.02);
        }
    }

    /**
     * Empties the list regardless of expiry.
     */
    public static void clearEchoes() {
        ECHOES.clear();
    }

    private static void sound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume, float pitch) {
        // A null player means everyone in range hears the sound, and the pitch is clamped to
        // 0.5–2.0.
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.PLAYERS, volume, Mth.clamp(pitch, 0.5F, 2.0F));
    }
}
