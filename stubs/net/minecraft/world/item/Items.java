// Stand-in for the game: the items of the stand-in world.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.jspecify.annotations.Nullable;

public final class Items {
    /**
     * Air is registered with no block here, whereas the game's air item is tied to the air block.
     */
    public static final Item AIR = register("air", null, null, Set.of());
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item DIAMOND = register("diamond", null, null, Set.of());
    public static final Item BREAD = register("bread", null, null, Set.of());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", null, null,
            Set.of(DataComponents.DEATH_PROTECTION));
    public static final Item OAK_BOAT = register("oak_boat", null, EntityType.OAK_BOAT, Set.of());
    public static final Item ARMOR_STAND = register("armor_stand", null, EntityType.ARMOR_STAND, Set.of());

    private Items() {
    }

    private static Item block(Block block) {
        return register(block.toString(), block, null, Set.of());
    }

    private static Item register(String name, @Nullable Block block, @Nullable EntityType<?> entity,
            Set<DataComponentType<?>> components) {
        Item item = new Item(Identifier.withDefaultNamespace(name), block, entity, components);
        BuiltInRegistries.ITEM.add(item.id(), item);
        return item;
    }
}
