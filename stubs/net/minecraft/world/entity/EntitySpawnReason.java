// Stand-in for the game: why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    LOAD, SPAWN_ITEM_USE
}
