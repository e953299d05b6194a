// Stand-in for the game: the ids of the registries that resource keys belong to.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;

public final class Registries {
    public static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");
    public static final Identifier DAMAGE_TYPE = Identifier.withDefaultNamespace("damage_type");
    public static final Identifier MOB_EFFECT = Identifier.withDefaultNamespace("mob_effect");

    private Registries() {
    }
}
