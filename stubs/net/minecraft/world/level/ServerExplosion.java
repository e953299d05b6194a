// Stand-in for the game: an explosion breaks every breakable block within its radius and drops their items.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ServerExplosion {
    private final ServerLevel level;
    private final Vec3 center;
    private final float radius;

    public ServerExplosion(ServerLevel level, Vec3 center, float radius) {
        this.level = level;
        this.center = center;
        this.radius = radius;
    }

    public ServerLevel level() {
        return level;
    }

    public Vec3 center() {
        return center;
    }

    /**
     * Breaks every non-air, non-blast-proof block whose centre lies within the radius, with no
     * rays, randomness or entity damage; Minecraft's explosion casts rays weakened by each block's
     * blast resistance and also hurts entities.
     */
    public void explode() {
        List<BlockPos> positions = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(center.x - radius, center.y - radius, center.z - radius),
                BlockPos.containing(center.x + radius, center.y + radius, center.z + radius))) {
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && !state.getBlock().properties().blastProof()
                    && Vec3.atCenterOf(pos).distanceTo(center) <= radius) {
                positions.add(pos);
            }
        }
        interactWithBlocks(positions);
    }

    /** Breaks the blocks, then drops their items and a chest's contents where they stood. */
    private void interactWithBlocks(List<BlockPos> positions) {
        List<ItemEntity> drops = new ArrayList<>();
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            List<ItemStack> stacks = new ArrayList<>();
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                chest.getItems().forEach(stack -> stacks.add(stack.copy()));
            }
            stacks.add(new ItemStack(state.getBlock().asItem(), 1));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            for (ItemStack stack : stacks) {
                if (!stack.isEmpty()) {
                    drops.add(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack, 0, 0, 0));
                }
            }
        }
        drops.forEach(level::addFreshEntity);
    }
}
