// Stand-in for the game: the component of an item that saves its holder from death.
package net.minecraft.world.item.component;

public record DeathProtection() {
}
