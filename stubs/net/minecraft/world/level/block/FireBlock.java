// Stand-in for the game: fire, which burns its flammable neighbours into fire every second.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FireBlock extends Block {
    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos side = pos.relative(direction);
            // Always burns, where the game rolls a random chance.
            if (level.getBlockState(side).getBlock().properties().flammable()) {
                checkBurnOut(level, side);
            }
        }
    }

    /** The flammable block burns away and fire takes its place. */
    private void checkBurnOut(Level level, BlockPos pos) {
        level.setBlock(pos, defaultBlockState(), 3);
    }
}
