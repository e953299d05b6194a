/*
 * Turns a player's death into a timed rewind instead. allowDeath cancels the death, and start
 * builds a RewindSession from the recorded timeline and stores it in SESSIONS under the player's
 * UUID. tick must be called once per server tick. It drives each REWINDING session through
 * tickRewinding, which moves the player along the playback frames and spreads the world restore
 * over the playback. It then runs finish and land, which restore the world, actions, position and
 * body, and switches the session to GRACE, which counts down until it is removed. initialize must
 * run before any events fire, since it registers the callbacks that cancel damage and refuse
 * interactions.
 */
package dev.telmero.rewind;

import dev.telmero.TelmeRo;
import dev.telmero.actions.ActionRewinder;
import dev.telmero.actions.ActionTracker;
import dev.telmero.actions.ActorContext;
import dev.telmero.actions.PlayerActionLog;
import dev.telmero.advancement.RewindAdvancements;
import dev.telmero.charge.RewindCharges;
import dev.telmero.config.RewindConfig;
import dev.telmero.network.RewindNetworking;
import dev.telmero.timeline.PlayerTimeline;
import dev.telmero.timeline.Snapshot;
import dev.telmero.timeline.TimelineRecorder;
import dev.telmero.world.WorldScars;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Server-side state machine for rewind sessions, driven by {@link ServerLivingEntityEvents}.
 */
public final class RewindManager {
    private RewindManager() {
    }

    /**
     * Upper bound on playback however large playbackTicks is; tickRewinding finishes at whichever
     * limit it reaches first, and 60 ticks is three seconds at 20 ticks per second.
     */
    private static final int HARD_LIMIT_TICKS = 60;

    /**
     * One session per player UUID; an entry's presence alone means the player is shielded from
     * damage, in either phase.
     */
    private static final Map<UUID, RewindSession> SESSIONS = new ConcurrentHashMap<>();

    public static void initialize() {
        // Returning false from this event cancels the death.
        ServerLivingEntityEvents.ALLOW_DEATH.register(RewindManager::allowDeath);
        // Cancels damage to any ServerPlayer with a session, in either phase, unless the damage
        // type is on the configured ignore list, so ignored types still hurt.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
            !(entity instanceof ServerPlayer player
                && SESSIONS.containsKey(player.getUUID())
                && !isIgnored(source)));
        // All five interaction events share blockWhileBusy, so use and attack are refused only
        // while REWINDING, not during grace.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> blockWhileBusy(player));
        UseItemCallback.EVENT.register((player, level, hand) -> blockWhileBusy(player));
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> blockWhileBusy(player));
        AttackBlockCallback.EVENT.register((player, level, hand, pos, direction) -> blockWhileBusy(player));
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> blockWhileBusy(player));
    }

    /** Whether a rewind of this player is playing out and still controls them. */
    public static boolean isBusy(Player player) {
        RewindSession session = SESSIONS.get(player.getUUID());
        return session != null && session.phase == RewindSession.Phase.REWINDING;
    }

    /**
     * Whether this player has an active session and takes no damage; covers the whole
     * rewind and its grace period.
     */
    public static boolean isShielded(Player player) {
        return SESSIONS.containsKey(player.getUUID());
    }

    /** Rewinding players cannot use or attack blocks, items or entities. */
    private static InteractionResult blockWhileBusy(Player player) {
        // FAIL cancels the interaction; PASS leaves it to other handlers and vanilla.
        return player instanceof ServerPlayer && isBusy(player) ? InteractionResult.FAIL : InteractionResult.PASS;
    }

    private static boolean isIgnored(DamageSource source) {
        // Matches the damage type's registry key in its "namespace:path" string form; a type
        // without a key is never ignored.
        List<String> ignored = RewindConfig.get().ignoredDamageTypes;
        return source.typeHolder().unwrapKey()
            .map(key -> ignored.contains(key.identifier().toString()))
            .orElse(false);
    }

    /** Whether either hand holds a death protection item such as a totem. */
    private static boolean holdsDeathProtection(ServerPlayer player) {
        // Checks the main hand and the off hand.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).has(DataComponents.DEATH_PROTECTION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mid-rewind, any lethal hit just leaves the player at half a heart. Otherwise
     * a permitted death is cancelled and a rewind starts in its place.
     */
    private static boolean allowDeath(LivingEntity entity, DamageSource source, float amount) {
        // Non-players always die normally.
        if (!(entity instanceof ServerPlayer player)) {
            return true;
        }
        boolean ignored = isIgnored(source);
        RewindSession running = SESSIONS.get(player.getUUID());
        // A session already exists, as REWINDING or GRACE. An ignored source ends the session and
        // lets the death go through. Any other lethal hit is cancelled and leaves the player on 1
        // health.
        if (running != null) {
            if (ignored) {
                SESSIONS.remove(player.getUUID());
                return true;
            }
            player.setHealth(1.0F);
            return false;
        }
        // Each early true lets the death happen. The charge is consumed last, so a refusal by any
        // earlier check spends nothing.
        RewindConfig config = RewindConfig.get();
        MinecraftServer server = player.level().getServer();
        if (ignored) {
            return true;
        }
        // Leaves the death to a held totem, except for damage that bypasses invulnerability, where
        // the rewind still starts.
        if (config.totemFirst && holdsDeathProtection(player)
            && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return true;
        }
        if (player.isCreative() && !config.allowInCreative) {
            return true;
        }
        if (player.isSpectator()) {
            return true;
        }
        if (server.isHardcore() && !config.allowInHardcore) {
            return true;
        }
        // Checked before charges so a player with nothing to rewind to keeps their charge.
        PlayerTimeline timeline = TimelineRecorder.get(player);
        if (!timeline.hasCandidate()) {
            player.sendSystemMessage(Component.translatable("msg.nottoday_rewind.no_timeline")
                .withStyle(ChatFormatting.RED));
            return true;
        }
        if (!RewindCharges.tryConsume(player)) {
            player.sendSystemMessage(Component.translatable("msg.nottoday_rewind.no_charges")
                .withStyle(ChatFormatting.RED));
            return true;
        }
        // Keep the player alive with a sliver of health while the rewind plays out.
        player.setHealth(1.0F);
        // The charge is already spent here; fail refunds it if no safe spot is found at landing.
        start(player, timeline, source);
        return false;
    }

    private static void start(ServerPlayer player, PlayerTimeline timeline, DamageSource source) {
        RewindConfig config = RewindConfig.get();
        long now = player.level().getServer().getTickCount();
        // With rewindSeconds 5 at tick 1000, targetTick is 1000 - 100 = 900.
        long targetTick = now - config.rewindSeconds * 20L;
        List<Snapshot> history = timeline.pathSince(targetTick);
        List<Snapshot> playback = new ArrayList<>();
        List<WorldScars.PathPoint> path = new ArrayList<>();
        // path starts at the death position and gets every snapshot whatever its dimension.
        // playback takes only the leading run in the player's current dimension, because
        // sameDimension stays false after the first mismatch.
        path.add(new WorldScars.PathPoint(player.level().dimension(), player.position()));
        boolean sameDimension = true;
        double length = 0.0;
        Vec3 previous = player.position();
        for (Snapshot snapshot : history) {
            path.add(new WorldScars.PathPoint(snapshot.dimension(), snapshot.pos()));
            sameDimension &= snapshot.dimension() == player.level().dimension();
            if (sameDimension) {
                playback.add(snapshot);
                // length sums straight-line hops from the death position through each playback
                // snapshot.
                length += previous.distanceTo(snapshot.pos());
                previous = snapshot.pos();
            }
        }
        // Playback gets half a tick per block travelled. With min 20 and max 60, a 30-block path
        // gives 20 + 15 = 35 ticks, while 200 blocks gives 120, clamped to 60.
        int ticks = Mth.clamp(
            config.playbackTicksMin + (int) (length * 0.5),
            config.playbackTicksMin,
            config.playbackTicksMax);
        RewindSession session = new RewindSession(now, targetTick, source,
            source.is(DamageTypes.FELL_OUT_OF_WORLD), playback, ticks, path);
        // Stored before the effects below, so shielding and busy checks apply from this tick.
        SESSIONS.put(player.getUUID(), session);

        // Drops mounts, open menus, gliding, fire, fall distance and motion so none of them
        // carries into playback.
        player.closeContainer();
        player.stopRiding();
        if (player.isFallFlying()) {
            player.stopFallFlying();
        }
        player.clearFire();
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        RewindEffects.addEcho(player, now);
        RewindEffects.start(player);
        RewindNetworking.sendStart(player, ticks, config.rewindSeconds);
        player.sendOverlayMessage(Component.translatable(
                "msg.nottoday_rewind.rewinding", config.rewindSeconds)
            .withStyle(ChatFormatting.AQUA));
    }

    public static void tick(MinecraftServer server) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        // Iterates a copy because entries are removed inside the loop; a key may map to null if
        // the session was removed after the copy was taken.
        for (UUID id : List.copyOf(SESSIONS.keySet())) {
            RewindSession session = SESSIONS.get(id);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (session == null) {
                continue;
            }
            // Offline, removed or dead players lose their session without finish running.
            if (player == null || player.isRemoved() || !player.isAlive()) {
                SESSIONS.remove(id);
                continue;
            }
            try {
                if (session.phase == RewindSession.Phase.REWINDING) {
                    tickRewinding(player, session);
                } else if (--session.graceLeft <= 0) {
                    SESSIONS.remove(id);
                } else if (session.graceLeft % 5 == 0) {
                    RewindEffects.shield(player);
                }
            } catch (RuntimeException e) {
                TelmeRo.LOGGER.error(
                    "Rewind of {} failed, ending it", player.getName().getString(), e);
                SESSIONS.remove(id);
                if (player.getHealth() < 1.0F) {
                    player.setHealth(1.0F);
                }
            }
        }
    }

    private static void tickRewinding(ServerPlayer player, RewindSession session) {
        MinecraftServer server = player.level().getServer();
        // elapsed is 1 on the first playback tick.
        session.elapsed++;

        // The restore job is collected once, on the first playback tick, under runReverting.
        // picker is null when player actions are not being rewound.
        if (session.restore == null) {
            PlayerActionLog picker = pickupLog(player, session);
            ActorContext.runReverting(() -> session.restore = WorldScars.collect(server,
                session.targetTick, session.path, picker));
        }

        // frame maps elapsed to a playback index with ease-in. A frame is applied only if it lies
        // in the player's current dimension.
        Snapshot frame = session.frame(session.elapsed);
        if (frame != null && frame.dimension() == player.level().dimension()) {
            player.teleportTo(player.level(), frame.pos().x, frame.pos().y, frame.pos().z,
                Set.of(), frame.yRot(), frame.xRot(), false);
        }
        // Each tick resets motion, fall, fire and freezing and keeps health at least 1, so nothing
        // can harm the player mid-playback.
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.clearFire();
        player.setTicksFrozen(0);
        if (player.getHealth() < 1.0F) {
            player.setHealth(1.0F);
        }
        RewindEffects.trail(player, session.elapsed);

        // Spreads the remaining restore work over the ticks left. With playbackTicks 35 and
        // elapsed 10, ticksLeft is 26, so 52 remaining entries give a step of 2. On the last tick
        // ticksLeft is 1, so the whole remainder runs. The floor of 1 keeps the divisor positive
        // past playbackTicks.
        int ticksLeft = Math.max(1, session.playbackTicks - session.elapsed + 1);
        WorldScars.RestoreJob restore = session.restore;
        ActorContext.runReverting(() ->
            restore.step(Mth.ceil((double) restore.remaining() / ticksLeft)));

        if (session.elapsed >= session.playbackTicks || session.elapsed >= HARD_LIMIT_TICKS) {
            finish(player, session);
        }
    }

    private static @Nullable PlayerActionLog pickupLog(ServerPlayer player, RewindSession session) {
        // Yields the action log only when action rewinding is enabled and ActionRewinder accepts
        // the target tick; otherwise null.
        return RewindConfig.get().rewindPlayerActions
            && ActionRewinder.isSafe(player, session.targetTick)
            ? ActionTracker.log(player) : null;
    }

    private static void finish(ServerPlayer player, RewindSession session) {
        // finalized makes land run at most once, even if both tick and onDisconnect reach finish.
        if (session.finalized) {
            return;
        }
        session.finalized = true;
        // If land throws, the player is still floored at 1 health and moved into grace instead of
        // staying REWINDING.
        try {
            land(player, session);
        } catch (RuntimeException e) {
            TelmeRo.LOGGER.error(
                "Could not finish the rewind of {}", player.getName().getString(), e);
            if (player.getHealth() < 1.0F) {
                player.setHealth(1.0F);
            }
            enterGrace(player, session);
        }
    }

    private static void land(ServerPlayer player, RewindSession session) {
        MinecraftServer server = player.level().getServer();
        RewindConfig config = RewindConfig.get();
        long now = server.getTickCount();

        // A session that ends before its first playback tick has no job yet, so it starts an empty
        // one. absorb collects again to catch anything changed since, and finish completes
        // whatever remains.
        WorldScars.RestoreJob restore = session.restore != null
            ? session.restore : new WorldScars.RestoreJob();
        ActorContext.runReverting(() -> {
            restore.absorb(WorldScars.collect(server, session.targetTick, session.path,
                pickupLog(player, session)));
            restore.finish();
        });

        // Player actions are reverted after the world scars. A BLOCKED result only sends a
        // message, and action tracking restarts either way.
        if (config.rewindPlayerActions
            && ActionRewinder.revert(player, session.targetTick) == ActionRewinder.Result.BLOCKED) {
            player.sendSystemMessage(Component.translatable("msg.nottoday_rewind.actions_blocked")
                .withStyle(ChatFormatting.GOLD));
        }
        ActionTracker.restart(player);

        PlayerTimeline timeline = TimelineRecorder.get(player);
        // Passes startTick, the death tick, so the target tick matches the one start computed; a
        // null result fails the rewind.
        Snapshot target = SafeSpotFinder.find(player, timeline, session.startTick);
        if (target == null) {
            fail(player, session);
            return;
        }

        ServerLevel level = server.getLevel(target.dimension());
        if (level == null) {
            fail(player, session);
            return;
        }
        player.teleportTo(level, target.pos().x, target.pos().y, target.pos().z, Set.of(),
            target.yRot(), target.xRot(), true);
        restoreBody(player, target, config);
        // The timeline restarts from the landing snapshot, restamped with the current tick.
        timeline.restart(target.withTick(now));
        RewindEffects.arrive(player);
        RewindAdvancements.onRewind(player, now, session.voidDeath, restore.restored());
        int charges = RewindCharges.get(player).charges();
        player.sendOverlayMessage(Component.translatable(
                "msg.nottoday_rewind.rewound", charges, config.maxCharges)
            .withStyle(ChatFormatting.AQUA));
        enterGrace(player, session);
    }

    private static void enterGrace(ServerPlayer player, RewindSession session) {
        session.phase = RewindSession.Phase.GRACE;
        session.graceLeft = RewindConfig.get().graceTicks;
        // A graceTicks of zero or less removes the session at once, so no grace countdown runs.
        if (session.graceLeft <= 0) {
            SESSIONS.remove(player.getUUID());
        }
    }

    private static void fail(ServerPlayer player, RewindSession session) {
        // Removes the session and refunds the charge before killing the player with the original
        // damage source; a disconnected player is not killed.
        SESSIONS.remove(player.getUUID());
        RewindCharges.refund(player);
        player.sendSystemMessage(Component.translatable("msg.nottoday_rewind.no_safe_spot")
            .withStyle(ChatFormatting.RED));
        if (!player.hasDisconnected()) {
            player.setHealth(0.0F);
            player.die(session.killer);
        }
    }

    private static void restoreBody(ServerPlayer player, Snapshot target, RewindConfig config) {
        // Health becomes the largest of snapshot health, the configured fraction of max health,
        // and 1. With max 20 and fraction 0.3 the floor is 6, so a snapshot at 4 restores 6.
        float minHealth = (float) (player.getMaxHealth() * config.restoreHealthMinFraction);
        player.setHealth(Math.max(1.0F, Math.max(target.health(), minHealth)));
        player.getFoodData().setFoodLevel(target.food());
        player.getFoodData().setSaturation(target.saturation());
        player.setAirSupply(player.getMaxAirSupply());
        player.clearFire();
        player.setTicksFrozen(0);
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        // Keeps copies of beneficial effects, both current ones and those recorded in the
        // snapshot. Everything else is dropped by removeAllEffects.
        List<MobEffectInstance> keep = new ArrayList<>();
        for (MobEffectInstance effect : player.getActiveEffects()) {
            if (effect.getEffect().value().isBeneficial()) {
                keep.add(new MobEffectInstance(effect));
            }
        }
        for (MobEffectInstance effect : target.effects()) {
            if (effect.getEffect().value().isBeneficial()) {
                keep.add(new MobEffectInstance(effect));
            }
        }
        player.removeAllEffects();
        for (MobEffectInstance effect : keep) {
            player.addEffect(effect);
        }
    }

    /** Finishes a running rewind before the player's session is dropped. */
    public static void onDisconnect(ServerPlayer player) {
        // A rewind still playing is finished, so the world and the player land before the entry is
        // dropped; a grace session is simply removed.
        RewindSession session = SESSIONS.get(player.getUUID());
        if (session != null && session.phase == RewindSession.Phase.REWINDING) {
            finish(player, session);
        }
        SESSIONS.remove(player.getUUID());
    }

    /**
     * Drops every session without finishing any of them.
     */
    public static void clear() {
        SESSIONS.clear();
    }
}
