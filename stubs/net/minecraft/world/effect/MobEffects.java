// Stand-in for the game: status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Four effects, each only flagged beneficial or not, where the game gives an effect a category.
 */
public final class MobEffects {
    public static final Holder<MobEffect> SLOWNESS = effect("slowness", false);
    public static final Holder<MobEffect> POISON = effect("poison", false);
    public static final Holder<MobEffect> SPEED = effect("speed", true);
    public static final Holder<MobEffect> REGENERATION = effect("regeneration", true);

    private MobEffects() {
    }

    private static Holder<MobEffect> effect(String path, boolean beneficial) {
        return Holder.of(ResourceKey.create(Registries.MOB_EFFECT, Identifier.withDefaultNamespace(path)),
                new MobEffect(beneficial));
    }
}
