// Stand-in for the game: an advancement and the criteria that complete it.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Set<String> criteria) {
}
