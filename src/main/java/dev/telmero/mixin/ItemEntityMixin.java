/*
 * Measures each pickup by comparing the dropped stack before and after the game's own pickup code
 * runs.
 */
package dev.telmero.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.telmero.actions.ActionTracker;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;

/** Tells the tracker how many items a player took from a dropped stack, and what it held before. */
@Mixin(ItemEntity.class)
public abstract class ItemEntityMixin {
    @WrapMethod(method = "playerTouch")
    private void nottoday_rewind$trackPickup(Player player, Operation<Void> original) {
        ItemEntity self = (ItemEntity) (Object) this;
        // Copied because the pickup shrinks the entity's stack in place, which would change before
        // as well.
        ItemStack before = self.getItem().copy();
        original.call(player);
        if (player instanceof ServerPlayer serverPlayer) {
            // The count taken is before minus what is left: 64 before and 40 left gives 24; a full
            // inventory gives 0, which is still reported.
            ActionTracker.onPickup(serverPlayer, self, before, self.position(),
                    before.getCount() - self.getItem().getCount());
        }
    }
}
