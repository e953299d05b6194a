/*
 * Hooks the fire burn-out check so WorldScars can record the block before fire removes it.
 */
package dev.telmero.mixin;

import dev.telmero.world.WorldScars;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FireBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records a flammable block as a scar before fire burns it away. */
@Mixin(FireBlock.class)
public abstract class FireBlockMixin {
    /**
     * HEAD runs before checkBurnOut can replace the block, and on every call, whether or not the
     * block then burns.
     */
    @Inject(method = "checkBurnOut", at = @At("HEAD"))
    private void nottoday_rewind$beforeBurn(Level level, BlockPos pos, CallbackInfo ci) {
        WorldScars.recordBurn(level, pos);
    }
}
