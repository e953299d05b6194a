// Stand-in for the game: what dealt a hit.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/**
 * Holds a single entity as the attacker, where the game keeps the direct and the causing entity
 * apart.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final @Nullable Entity attacker;

    public DamageSource(Holder<DamageType> type, @Nullable Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public Holder<DamageType> typeHolder() {
        return type;
    }

    public @Nullable Entity getEntity() {
        return attacker;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type.value().tags().contains(tag);
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.unwrapKey().map(k -> k == key).orElse(false);
    }
}
