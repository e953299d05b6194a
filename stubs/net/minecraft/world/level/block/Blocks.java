// Stand-in for the game: the blocks of the stand-in world.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.passable().asAir()));
    public static final Block STONE = register("stone", new Block(Properties.solidBlock()));
    public static final Block DIRT = register("dirt", new Block(Properties.solidBlock()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.solidBlock()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.solidBlock()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.solidBlock().burns()));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.solidBlock().burns()));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.solidBlock().resistsBlasts()));
    public static final Block SHORT_GRASS = register("short_grass",
            new Block(Properties.passable().replaceable(true).burns()));
    public static final Block WATER = register("water", new LiquidBlock(Properties.passable().fluid(Fluids.WATER)));
    public static final Block LAVA = register("lava", new LiquidBlock(Properties.passable().fluid(Fluids.LAVA)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.solidBlock()));
    /**
     * Magma, cactus, berry bush, wither rose, powder snow and dripstone are plain Block instances
     * with none of the behaviour of Minecraft's own classes for them, and the cactus counts as a
     * full solid cube here.
     */
    public static final Block CACTUS = register("cactus", new Block(Properties.solidBlock()));
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", new Block(Properties.passable()));
    public static final Block WITHER_ROSE = register("wither_rose", new Block(Properties.passable()));
    public static final Block POWDER_SNOW = register("powder_snow", new Block(Properties.passable()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.passable()));
    public static final Block FIRE = register("fire",
            new FireBlock(Properties.passable().replaceable(true).tag(BlockTags.FIRE)));
    public static final Block CAMPFIRE = register("campfire",
            new CampfireBlock(Properties.passable().tag(BlockTags.CAMPFIRES)));
    public static final Block CHEST = register("chest",
            new ChestBlock(Properties.solidBlock().burns().blockEntity(() -> BlockEntityType.CHEST)));
    public static final Block TNT = register("tnt", new TntBlock(Properties.solidBlock()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        block.setName(name);
        BuiltInRegistries.BLOCK.add(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}
