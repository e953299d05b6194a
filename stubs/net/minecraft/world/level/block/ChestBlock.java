// Stand-in for the game: a chest; two chests side by side along x form a double chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block {
    public static final EnumProperty<ChestType> TYPE = new EnumProperty<>("type", ChestType.SINGLE);

    public ChestBlock(Properties properties) {
        super(properties, TYPE);
    }

    /** A left half pairs with the chest to its east, a right half with the one to its west. */
    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        // Unlike the game, this ignores facing and always pairs along x.
        return switch (state.getValue(TYPE)) {
            case LEFT -> pos.relative(Direction.EAST);
            case RIGHT -> pos.relative(Direction.WEST);
            case SINGLE -> pos;
        };
    }
}
