/*
 * Makes this player the actor for dropping, using an entity and attacking through ActorContext,
 * leaving the wrapped results as they are.
 */
package dev.telmero.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.telmero.actions.ActorContext;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Dropping items and using or attacking entities run with the player as actor. */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {
    @WrapMethod(method = "drop")
    private ItemEntity nottoday_rewind$dropAsPlayer(ItemStack stack, boolean includeThrowerName,
            Operation<ItemEntity> original) {
        // this is cast through Object to ServerPlayer because the mixin class itself is not one;
        // drop's own result is returned through callAs.
        return ActorContext.callAs((ServerPlayer) (Object) this, () -> original.call(stack, includeThrowerName));
    }

    @WrapMethod(method = "interactOn")
    private InteractionResult nottoday_rewind$useEntityAsPlayer(Entity entity, InteractionHand hand,
            Operation<InteractionResult> original) {
        return ActorContext.callAs((ServerPlayer) (Object) this, () -> original.call(entity, hand));
    }

    /**
     * attack returns nothing, so runAs is used instead of callAs.
     */
    @WrapMethod(method = "attack")
    private void nottoday_rewind$attackAsPlayer(Entity target, Operation<Void> original) {
        ActorContext.runAs((ServerPlayer) (Object) this, () -> original.call(target));
    }
}
