// Stand-in for the game: a named property of a block state.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;
    private final T defaultValue;

    protected Property(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public T defaultValue() {
        return defaultValue;
    }
}
