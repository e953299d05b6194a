// Stand-in for the game: a double in a tag tree.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
}
