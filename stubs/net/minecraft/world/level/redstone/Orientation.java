// Stand-in for the game: the direction a neighbour update travels in.
package net.minecraft.world.level.redstone;

public enum Orientation {
    UP
}
