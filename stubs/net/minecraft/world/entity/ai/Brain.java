// Stand-in for the game: a mob's memories.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        memories.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        // Any memory type can be stored and read in this stub, whereas the game's brain throws
        // when a memory type it does not register is read.
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> boolean isMemoryValue(MemoryModuleType<U> type, U value) {
        return Objects.equals(memories.get(type), value);
    }

    public void eraseMemory(MemoryModuleType<?> type) {
        memories.remove(type);
    }
}
