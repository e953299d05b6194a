// Stand-in for the game: the criteria one player was granted.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, Set<String>> granted = new HashMap<>();

    /** True when the criterion was newly granted; only the advancement's own criteria count. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        return advancement.criteria().contains(criterion)
                && granted.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }

    /** Done once all its criteria are granted. */
    public boolean isDone(AdvancementHolder advancement) {
        return granted.getOrDefault(advancement, Set.of()).containsAll(advancement.criteria());
    }
}
