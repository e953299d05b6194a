// Stand-in for the game: a kind of block and what it is made of.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.jspecify.annotations.Nullable;

public class Block {
    /**
     * What a block is: air, solid (a full cube that entities collide with), replaceable,
     * flammable, blast-proof, its fluid, tags and block entity.
     */
    public record Properties(boolean air, boolean solid, boolean replaceable, boolean flammable,
                             boolean blastProof, Fluid fluid, Set<TagKey<Block>> tags,
                             @Nullable Supplier<BlockEntityType<?>> blockEntity) {
        public static Properties solidBlock() {
            return new Properties(false, true, false, false, false, Fluids.EMPTY, Set.of(), null);
        }

        public static Properties passable() {
            return new Properties(false, false, false, false, false, Fluids.EMPTY, Set.of(), null);
        }

        /**
         * Each modifier builds a new record and leaves this one unchanged, while Minecraft's
         * Properties builder changes itself and returns the same instance.
         */
        public Properties replaceable(boolean value) {
            return new Properties(air, solid, value, flammable, blastProof, fluid, tags, blockEntity);
        }

        public Properties burns() {
            return new Properties(air, solid, replaceable, true, blastProof, fluid, tags, blockEntity);
        }

        public Properties resistsBlasts() {
            return new Properties(air, solid, replaceable, flammable, true, fluid, tags, blockEntity);
        }

        public Properties fluid(Fluid value) {
            return new Properties(air, solid, true, flammable, blastProof, value, tags, blockEntity);
        }

        public Properties tag(TagKey<Block> tag) {
            return new Properties(air, solid, replaceable, flammable, blastProof, fluid, Set.of(tag), blockEntity);
        }

        public Properties blockEntity(Supplier<BlockEntityType<?>> type) {
            return new Properties(air, solid, replaceable, flammable, blastProof, fluid, tags, type);
        }

        public Properties asAir() {
            return new Properties(true, false, true, false, false, fluid, tags, blockEntity);
        }
    }

    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;
    private @Nullable Item item;
    private String name = "?";

    public Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        Map<Property<?>, Comparable<?>> defaults = new HashMap<>();
        for (Property<?> property : stateProperties) {
            defaults.put(property, property.defaultValue());
        }
        defaultState = stateOf(defaults);
    }

    public Properties properties() {
        return properties;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /** The shared state for these values. */
    public BlockState stateOf(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** The item this block drops and is placed from, or air for none. */
    public Item asItem() {
        return item != null ? item : Items.AIR;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    void setName(String name) {
        this.name = name;
    }

    /** A block tick, every second for each block. */
    public void tick(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos) {
    }

    /** Called when a neighbouring block changed. */
    public void neighborChanged(BlockState state, net.minecraft.world.level.Level level, BlockPos pos) {
    }

    @Override
    public String toString() {
        // Gives the bare registered name, or "?" before registration, where Minecraft's Block
        // prints Block{namespace:name}.
        return name;
    }
}
