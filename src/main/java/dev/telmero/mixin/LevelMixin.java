package dev.telmero.mixin;

import dev.telmero.actions.ActionTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hands every block change to the tracker before it happens, while the old state is still there. */
@Mixin(Level.class)
public abstract class LevelMixin {
    /**
     * Running at HEAD sees the old state, and fires for every setBlock on any Level, including
     * calls that end up changing nothing.
     */
    @Inject(method = "setBlock", at = @At("HEAD"))
    private void nottoday_rewind$beforeSetBlock(BlockPos pos, BlockState state, int flags,
            CallbackInfoReturnable<Boolean> cir) {
        ActionTracker.onSetBlock((Level) (Object) this, pos, state);
    }
}
