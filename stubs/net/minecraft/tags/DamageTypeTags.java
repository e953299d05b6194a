// Stand-in for the game: damage type tags.
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.create("bypasses_invulnerability");

    private DamageTypeTags() {
    }
}
