// Stand-in for the game: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
    public BooleanProperty(String name, boolean defaultValue) {
        super(name, defaultValue);
    }
}
