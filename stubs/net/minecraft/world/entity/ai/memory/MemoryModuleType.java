// Stand-in for the game: a kind of memory in a mob's brain.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

public final class MemoryModuleType<U> {
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>();
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>();
}
