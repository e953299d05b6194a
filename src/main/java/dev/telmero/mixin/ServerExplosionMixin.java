/*
 * Brackets the explosion's block breaking with begin and end calls, so WorldScars can group what
 * happens between them.
 */
package dev.telmero.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.telmero.world.WorldScars;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Mixin;

/** Records the blocks an explosion breaks, and the drops it spawns, as one scar. */
@Mixin(ServerExplosion.class)
public abstract class ServerExplosionMixin {
    @WrapMethod(method = "interactWithBlocks")
    private void nottoday_rewind$recordScar(List<BlockPos> positions, Operation<Void> original) {
        ServerExplosion self = (ServerExplosion) (Object) this;
        // Called before any listed block is removed, with the explosion's level, centre and the
        // positions it will break; drops spawned in between reach WorldScars through
        // ServerLevelMixin's added-entity hook.
        WorldScars.beginExplosion(self.level(), self.center(), positions);
        original.call(positions);
        WorldScars.endExplosion(self.level());
    }
}
