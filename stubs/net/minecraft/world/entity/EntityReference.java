// Stand-in for the game: a reference to an entity by its id.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T extends Entity>(UUID uuid) {
    public UUID getUUID() {
        return uuid;
    }
}
