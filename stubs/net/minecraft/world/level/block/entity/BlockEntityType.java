// Stand-in for the game: a kind of block entity and the blocks it belongs to.
package net.minecraft.world.level.block.entity;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST =
            register("chest", ChestBlockEntity::new, () -> Set.of(Blocks.CHEST));

    public interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<T> type, BlockPos pos, BlockState state);
    }

    private final Identifier id;
    private final Factory<T> factory;
    private final Supplier<Set<Block>> validBlocks;

    private BlockEntityType(Identifier id, Factory<T> factory, Supplier<Set<Block>> validBlocks) {
        this.id = id;
        this.factory = factory;
        this.validBlocks = validBlocks;
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, Factory<T> factory,
            Supplier<Set<Block>> blocks) {
        BlockEntityType<T> type = new BlockEntityType<>(Identifier.withDefaultNamespace(name), factory, blocks);
        BuiltInRegistries.BLOCK_ENTITY_TYPE.add(type.id, type);
        return type;
    }

    public Identifier id() {
        return id;
    }

    public boolean isValid(BlockState state) {
        return validBlocks.get().contains(state.getBlock());
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(this, pos, state);
    }
}
