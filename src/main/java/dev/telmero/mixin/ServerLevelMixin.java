/*
 * Forwards each entity the level actually added to both ActionTracker and WorldScars.
 */
package dev.telmero.mixin;

import dev.telmero.actions.ActionTracker;
import dev.telmero.world.WorldScars;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Reports each entity that was really added, for the player's actions and for explosion drops. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /**
     * RETURN is used so the result of addFreshEntity is known; a false result means the level did
     * not add the entity, and neither tracker hears of it.
     */
    @Inject(method = "addFreshEntity", at = @At("RETURN"))
    private void nottoday_rewind$afterAdd(Entity entity, CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValueZ()) {
            ActionTracker.onEntityAdded(entity);
            WorldScars.onEntityAdded(entity);
        }
    }
}
