package dev.telmero.timeline;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A point-in-time picture of the player.
 *
 * @param tick       when it was taken
 * @param dimension  which level the player was in
 * @param pos        position
 * @param yRot       head facing, left/right
 * @param xRot       head facing, up/down
 * @param aboveVoid  whether the player was more than two blocks above the world's floor; see {@link #recordedSafe()}
 */
public record Snapshot(
        long tick,
        ResourceKey<Level> dimension,
        Vec3 pos,
        float yRot,
        float xRot,
        float health,
        int food,
        float saturation,
        int air,
        double fallDistance,
        boolean onGround,
        boolean inWater,
        boolean inLava,
        boolean onFire,
        boolean fallFlying,
        boolean passenger,
        boolean aboveVoid,
        List<MobEffectInstance> effects) {

    /**
     * The effects list is stored as given, so the recorder can hand the same list to several
     * snapshots.
     */
    public static Snapshot of(ServerPlayer player, long tick, List<MobEffectInstance> effects) {
        return new Snapshot(
                tick,
                player.level().dimension(),
                player.position(),
                player.getYRot(),
                player.getXRot(),
                player.getHealth(),
                player.getFoodData().getFoodLevel(),
                player.getFoodData().getSaturationLevel(),
                player.getAirSupply(),
                player.fallDistance,
                player.onGround(),
                player.isInWater(),
                player.isInLava(),
                player.isOnFire(),
                player.isFallFlying(),
                player.isPassenger(),
                player.getY() > player.level().getMinY() + 2,
                effects);
    }

    /**
     * A copy shifted to a different tick, with fall distance cleared and not burning,
     * gliding or riding. Everything else comes across as it was.
     */
    public Snapshot withTick(long newTick) {
        // The zero here is the fall distance, and the three falses are fire, gliding and riding.
        return new Snapshot(newTick, dimension, pos, yRot, xRot, health, food, saturation, air,
                0, onGround, inWater, inLava, false, false, false, aboveVoid, effects);
    }

    public static List<MobEffectInstance> copyEffects(ServerPlayer player) {
        // Each effect is copied into a new instance, and toList gives a list that can't be
        // modified.
        return player.getActiveEffects().stream().map(MobEffectInstance::new).toList();
    }

    /**
     * True when restoring this snapshot won't drop the player: they were touching something
     * solid or swimming, nothing dangerous, and above the world's floor.
     */
    public boolean recordedSafe() {
        // A fall distance of 4.0 or more makes the snapshot unsafe, even when on the ground.
        return (onGround || inWater)
                && !inLava
                && fallDistance < 4.0
                && !fallFlying
                && !passenger
                && aboveVoid;
    }
}
