// Stand-in for the game: a value in a saved tag tree.
package net.minecraft.nbt;

public interface Tag {
}
