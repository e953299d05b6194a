// Stand-in for the game: a kind of item; it may place a block or an entity.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

import org.jspecify.annotations.Nullable;

public class Item {
    private final Identifier id;
    private final @Nullable Block block;
    private final @Nullable EntityType<?> entity;
    private final Set<DataComponentType<?>> components;

    public Item(Identifier id, @Nullable Block block, @Nullable EntityType<?> entity,
            Set<DataComponentType<?>> components) {
        this.id = id;
        this.block = block;
        this.entity = entity;
        this.components = components;
        if (block != null) {
            block.setItem(this);
        }
    }

    public Identifier id() {
        return id;
    }

    /** The block this item places, if it is a block item. */
    public @Nullable Block getBlock() {
        return block;
    }

    /** The entity this item places, such as a boat. */
    public @Nullable EntityType<?> getPlacedEntity() {
        return entity;
    }

    public boolean has(DataComponentType<?> type) {
        return components.contains(type);
    }

    @Override
    public String toString() {
        return id.getPath();
    }
}
