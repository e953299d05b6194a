// Stand-in for the game: an int in a tag tree.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
}
