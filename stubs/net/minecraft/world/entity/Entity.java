// Stand-in for the game: anything in a level that has a position.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Position, motion, fire, air, riding and attachments of an entity; unlike the game, being on the
 * ground or in a fluid is worked out from the level on each call rather than stored while moving.
 */
public abstract class Entity implements AttachmentTarget {
    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }

    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public double fallDistance;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private @Nullable Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable RemovalReason removalReason;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Component getName() {
        // Only the type id's path; there is no custom name and no translated type name, as there
        // would be in the game.
        return Component.literal(type.id().getPath());
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * Moves the entity; a fall adds to the fall distance until it stands on something or is in
     * water.
     */
    public void setPos(double x, double y, double z) {
        // This setPos also tracks fall distance, which the game's setPos leaves alone.
        double drop = position.y - y;
        position = new Vec3(x, y, z);
        if (onGround() || isInWater()) {
            fallDistance = 0;
        } else if (drop > 0) {
            fallDistance += drop;
        }
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.dimensions();
    }

    public AABB getBoundingBox() {
        return getDimensions(Pose.STANDING).makeBoundingBox(position);
    }

    /** Something solid lies in a thin slab just under the feet. */
    public boolean onGround() {
        // The game keeps onGround as a flag set during movement; this stub asks the level on every
        // call.
        AABB box = getBoundingBox();
        return !level.noCollision(this, new AABB(box.minX, box.minY - 0.01, box.minZ, box.maxX, box.minY, box.maxZ));
    }

    public boolean isInWater() {
        return touches(pos -> level.getFluidState(pos).is(FluidTags.WATER));
    }

    public boolean isInLava() {
        return touches(pos -> level.getFluidState(pos).is(FluidTags.LAVA));
    }

    /** Whether any block space the bounding box reaches into passes the test. */
    private boolean touches(Predicate<BlockPos> test) {
        AABB box = getBoundingBox();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ),
                BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            if (test.test(pos)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public void resetFallDistance() {
        fallDistance = 0;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public void startRiding(Entity mount) {
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public @Nullable RemovalReason getRemovalReason() {
        return removalReason;
    }

    /** Takes the entity out of its level for the given reason. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this, reason);
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    /** Non-living entities take no damage. */
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * One tick of the world acting on the entity: fire or lava sets it alight, water puts it out,
     * being under water uses up air.
     */
    public void tick() {
        if (isInLava() || touches(pos -> level.getBlockState(pos).is(BlockTags.FIRE))) {
            remainingFireTicks = Math.max(remainingFireTicks, 160);
        } else if (isInWater()) {
            remainingFireTicks = 0;
        } else if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        boolean underWater = level.getFluidState(BlockPos.containing(position.add(0, getBoundingBox().maxY
                - getBoundingBox().minY - 0.2, 0))).is(FluidTags.WATER);
        // Air stops at -20 with no drowning damage, where the game hurts a living entity at that
        // point and resets its air.
        airSupply = underWater ? Math.max(-20, airSupply - 1) : Math.min(getMaxAirSupply(), airSupply + 4);
    }

    public boolean save(ValueOutput output) {
        // Flat keys and a text UUID, unlike the game's Pos and Rotation lists and int-array UUID.
        output.putString("id", type.id().toString());
        output.putString("UUID", uuid.toString());
        output.putDouble("x", position.x);
        output.putDouble("y", position.y);
        output.putDouble("z", position.z);
        output.putDouble("yRot", yRot);
        output.putDouble("xRot", xRot);
        addAdditionalSaveData(output);
        return true;
    }

    public void load(ValueInput input) {
        uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
        position = new Vec3(input.getDoubleOr("x", 0), input.getDoubleOr("y", 0), input.getDoubleOr("z", 0));
        setRot((float) input.getDoubleOr("yRot", 0), (float) input.getDoubleOr("xRot", 0));
        readAdditionalSaveData(input);
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @Override
    public <A> A getAttachedOrCreate(AttachmentType<A> type, Supplier<A> initializer) {
        A value = getAttached(type);
        if (value == null) {
            value = initializer.get();
            attachments.put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        return (A) (value == null ? attachments.remove(type) : attachments.put(type, value));
    }

    @Override
    public String toString() {
        return type.id().getPath() + position;
    }
}
