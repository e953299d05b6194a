// Stand-in for the game: a fluid's block.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties);
    }
}
