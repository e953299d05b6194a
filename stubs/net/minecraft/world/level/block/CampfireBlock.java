// Stand-in for the game: a campfire, which burns while lit.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CampfireBlock extends Block {
    public static final BooleanProperty LIT = new BooleanProperty("lit", true);

    public CampfireBlock(Properties properties) {
        super(properties, LIT);
    }
}
