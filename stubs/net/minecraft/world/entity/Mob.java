// Stand-in for the game: a creature with a target and a brain; it is removed when it dies.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private @Nullable LivingEntity target;
    private final Brain<?> brain = new Brain<>();

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
    }

    public @Nullable LivingEntity getTarget() {
        return target;
    }

    public void setTarget(@Nullable LivingEntity target) {
        this.target = target;
    }

    public Brain<?> getBrain() {
        return brain;
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Removed at once here; the game removes a dead mob only after its death animation.
        remove(RemovalReason.KILLED);
    }
}
