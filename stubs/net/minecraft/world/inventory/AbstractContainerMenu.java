// Stand-in for the game: an open screen of slots and the stack on the cursor.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;
    private int sentStates;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Counts what was sent to the client; there is no client-side menu to receive it. */
    public void broadcastChanges() {
        sentStates++;
    }

    public void broadcastFullState() {
        sentStates++;
    }

    public int sentStates() {
        return sentStates;
    }
}
