/*
 * Wraps three player interactions in ActorContext, so block changes made during them are
 * attributed to the player; each wrapper returns the original result unchanged.
 */
package dev.telmero.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.telmero.actions.ActorContext;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

/** Breaking blocks and using items run with the player as actor, so their changes are theirs. */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {
    /**
     * The game mode's own player, used for destroyBlock, which has no player argument.
     */
    @Shadow
    @Final
    private ServerPlayer player;

    /**
     * The boolean from destroyBlock passes through callAs untouched.
     */
    @WrapMethod(method = "destroyBlock")
    private boolean nottoday_rewind$breakAsPlayer(BlockPos pos, Operation<Boolean> original) {
        return ActorContext.callAs(player, () -> original.call(pos));
    }

    @WrapMethod(method = "useItemOn")
    private InteractionResult nottoday_rewind$useOnAsPlayer(ServerPlayer user, Level level, ItemStack stack,
            InteractionHand hand, BlockHitResult hit, Operation<InteractionResult> original) {
        // Uses the user argument, not the field, as actor; callAs hands the original
        // InteractionResult back.
        return ActorContext.callAs(user, () -> original.call(user, level, stack, hand, hit));
    }

    @WrapMethod(method = "useItem")
    private InteractionResult nottoday_rewind$useAsPlayer(ServerPlayer user, Level level, ItemStack stack,
            InteractionHand hand, Operation<InteractionResult> original) {
        // Same as useItemOn, for item use with no block targeted.
        return ActorContext.callAs(user, () -> original.call(user, level, stack, hand));
    }
}
