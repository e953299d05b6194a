// Stand-in for the game: an open chest; stacks move between it and the player's inventory.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final List<ItemStack> chest;
    private final Inventory inventory;

    public ChestMenu(List<ItemStack> chest, Inventory inventory) {
        this.chest = chest;
        this.inventory = inventory;
    }

    /** Moves the whole stack of a chest slot into the inventory. */
    public void takeFromChest(int slot) {
        inventory.add(chest.get(slot));
    }

    /** Moves the whole stack of an inventory slot into the first empty chest slot. */
    public void putIntoChest(int inventorySlot) {
        for (int i = 0; i < chest.size(); i++) {
            if (chest.get(i).isEmpty()) {
                chest.set(i, inventory.getItem(inventorySlot));
                inventory.setItem(inventorySlot, ItemStack.EMPTY);
                return;
            }
        }
    }
}
