// Stand-in for the game: makes damage sources of the registered damage types.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) {
        return source(key, null);
    }

    /** Types that kill through anything carry the bypasses_invulnerability tag. */
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity attacker) {
        boolean bypasses = key == DamageTypes.GENERIC_KILL || key == DamageTypes.FELL_OUT_OF_WORLD
                || key == DamageTypes.OUTSIDE_BORDER;
        // Tags are fixed here; the game loads them from data packs.
        DamageType type = new DamageType(key.identifier().getPath(),
                bypasses ? Set.of(DamageTypeTags.BYPASSES_INVULNERABILITY) : Set.of());
        return new DamageSource(Holder.of(key, type), attacker);
    }
}
