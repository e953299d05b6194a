// Stand-in for the Fabric API: whether damage and death may happen; any listener saying no wins.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    public static final Event<AllowDamage> ALLOW_DAMAGE = Event.create(listeners -> (entity, source, amount) -> {
        for (AllowDamage listener : listeners) {
            if (!listener.allowDamage(entity, source, amount)) {
                return false;
            }
        }
        return true;
    });
    public static final Event<AllowDeath> ALLOW_DEATH = Event.create(listeners -> (entity, source, amount) -> {
        for (AllowDeath listener : listeners) {
            if (!listener.allowDeath(entity, source, amount)) {
                return false;
            }
        }
        return true;
    });

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(LivingEntity entity, DamageSource source, float amount);
    }

    public interface AllowDeath {
        boolean allowDeath(LivingEntity entity, DamageSource source, float amount);
    }
}
