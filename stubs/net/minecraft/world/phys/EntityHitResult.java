// Stand-in for the game: where a player's click met an entity.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity entity) {
}
