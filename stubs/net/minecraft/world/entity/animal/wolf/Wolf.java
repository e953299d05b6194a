// Stand-in for the game: a neutral mob that holds a grudge against one entity.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Wolf extends Mob implements NeutralMob {
    private @Nullable EntityReference<LivingEntity> angerTarget;

    public Wolf(EntityType<Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    public @Nullable EntityReference<LivingEntity> getPersistentAngerTarget() {
        return angerTarget;
    }

    @Override
    public void setPersistentAngerTarget(@Nullable EntityReference<LivingEntity> target) {
        angerTarget = target;
    }

    @Override
    public void stopBeingAngry() {
        // Only the anger target and attack target are cleared here; the game also resets the
        // remaining anger time and the last attacker.
        angerTarget = null;
        setTarget(null);
    }
}
