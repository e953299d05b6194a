// Stand-in for the game: the built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    /**
     * These registries never freeze. The game's registries reject registrations once bootstrap has
     * frozen them.
     */
    public static final Registry<Block> BLOCK = new MappedRegistry<>();
    public static final Registry<Item> ITEM = new MappedRegistry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>();
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>();
    public static final Registry<Identifier> CUSTOM_STAT = new MappedRegistry<>();

    private BuiltInRegistries() {
    }
}
