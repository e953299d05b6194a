// Stand-in for the game: a string in a tag tree.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}
