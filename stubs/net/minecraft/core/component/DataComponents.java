// Stand-in for the game: the item components the mod asks about.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.DeathProtection;

public final class DataComponents {
    public static final DataComponentType<DeathProtection> DEATH_PROTECTION =
            new DataComponentType<>(Identifier.withDefaultNamespace("death_protection"));

    private DataComponents() {
    }
}
