// Stand-in for the game: a step applied to each entity loaded from a tag.
package net.minecraft.world.entity;

public interface EntityProcessor {
    EntityProcessor NOP = entity -> entity;

    Entity process(Entity entity);
}
