// Stand-in for the game: a hostile mob that keeps an anger level per entity.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class Warden extends Mob implements Enemy {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public Warden(EntityType<Warden> type, Level level) {
        super(type, level);
    }

    public void increaseAngerAt(Entity target, int amount) {
        // Anger here grows without limit and never fades, whereas the game caps it at 150 and
        // lowers it over time.
        anger.merge(target.getUUID(), amount, Integer::sum);
    }

    public int getAngerAt(Entity target) {
        return anger.getOrDefault(target.getUUID(), 0);
    }

    public void clearAnger(Entity target) {
        anger.remove(target.getUUID());
    }
}
