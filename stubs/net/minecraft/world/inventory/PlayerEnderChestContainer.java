// Stand-in for the game: a player's 27 ender chest slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class PlayerEnderChestContainer {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    public List<ItemStack> getItems() {
        return items;
    }
}
