// Stand-in for the game: a kind of item component.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public record DataComponentType<T>(Identifier id) {
}
