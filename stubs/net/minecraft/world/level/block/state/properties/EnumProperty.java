// Stand-in for the game: an enum block state property.
package net.minecraft.world.level.block.state.properties;

public class EnumProperty<E extends Enum<E>> extends Property<E> {
    public EnumProperty(String name, E defaultValue) {
        super(name, defaultValue);
    }
}
