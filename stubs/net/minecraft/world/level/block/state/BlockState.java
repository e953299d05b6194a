// Stand-in for the game: a block with its property values; one shared instance per combination.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return block.properties().tags().contains(tag);
    }

    public boolean isAir() {
        return block.properties().air();
    }

    public boolean canBeReplaced() {
        return block.properties().replaceable();
    }

    /** Whether the block fills its whole cube, so entities collide with it. */
    public boolean isSolid() {
        return block.properties().solid();
    }

    public FluidState getFluidState() {
        return block.properties().fluid().defaultFluidState();
    }

    public boolean hasBlockEntity() {
        return block.properties().blockEntity() != null;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException(block + " has no property " + property.getName());
        }
        return (T) values.get(property);
    }

    /**
     * A property the state lacks is added, giving a new state, where Minecraft throws
     * IllegalArgumentException for a property the block does not define.
     */
    public <T extends Comparable<T>> BlockState setValue(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.stateOf(changed);
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
