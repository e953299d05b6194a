// Stand-in for the game: the player's own inventory screen.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
