// Stand-in for the game: a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public ChestBlockEntity(BlockEntityType<ChestBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        tag.put("Items", ItemStack.saveAll(items));
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        // Fills slots by list position, empties the rest and drops stacks past 27, while Minecraft
        // puts each stack back in its saved slot number.
        List<ItemStack> loaded = ItemStack.loadAll(tag.getListOrEmpty("Items"));
        for (int i = 0; i < items.size(); i++) {
            items.set(i, i < loaded.size() ? loaded.get(i) : ItemStack.EMPTY);
        }
    }
}
