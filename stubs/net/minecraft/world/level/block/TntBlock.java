// Stand-in for the game: a TNT block.
package net.minecraft.world.level.block;

public class TntBlock extends Block {
    public TntBlock(Properties properties) {
        super(properties);
    }
}
