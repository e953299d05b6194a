// Stand-in for the game: an entity with health, effects and hands.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health;
    private boolean fallFlying;
    private boolean dead;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.clamp(value, 0.0F, getMaxHealth());
    }

    public float getMaxHealth() {
        // Max health is fixed at 20 in this stub, whereas the game reads it from the entity's max
        // health attribute.
        return 20.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0 && !dead;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void startFallFlying() {
        fallFlying = true;
    }

    public void stopFallFlying() {
        fallFlying = false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        // Any effect already held of the same kind is simply replaced and the call always
        // succeeds, unlike the game, which can refuse an effect and merges a new instance with the
        // one already active.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    /**
     * A hit: ALLOW_DAMAGE may cancel it; one that empties the health asks ALLOW_DEATH, then a
     * held death protection item, before the entity dies.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isDeadOrDying() || dead
                || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        setHealth(health - amount);
        if (isDeadOrDying() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)
                && !checkTotemDeathProtection(source)) {
            die(source);
        }
        return true;
    }

    private boolean checkTotemDeathProtection(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = getItemInHand(hand);
            if (stack.has(DataComponents.DEATH_PROTECTION)) {
                stack.shrink(1);
                setHealth(1.0F);
                // Effects are only cleared here; the game also applies the death effects listed in
                // the item's death protection component.
                removeAllEffects();
                return true;
            }
        }
        return false;
    }

    public void die(DamageSource source) {
        // Only a flag is set here; the game's death also drops loot and experience.
        dead = true;
    }

    public boolean isDead() {
        return dead;
    }

    @Override
    public void tick() {
        super.tick();
        Iterator<MobEffectInstance> it = effects.values().iterator();
        while (it.hasNext()) {
            if (!it.next().tick()) {
                it.remove();
            }
        }
    }
}
