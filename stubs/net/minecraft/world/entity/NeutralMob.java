// Stand-in for the game: a mob that only attacks once angered.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface NeutralMob {
    @Nullable EntityReference<LivingEntity> getPersistentAngerTarget();

    void setPersistentAngerTarget(@Nullable EntityReference<LivingEntity> target);

    void stopBeingAngry();
}
