// Stand-in for the game: block tags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> FIRE = TagKey.create("fire");
    public static final TagKey<Block> CAMPFIRES = TagKey.create("campfires");

    private BlockTags() {
    }
}
