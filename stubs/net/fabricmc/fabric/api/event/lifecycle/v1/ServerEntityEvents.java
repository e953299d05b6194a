// Stand-in for the Fabric API: entity load events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = Event.create(listeners -> (entity, level) -> {
        for (Unload listener : listeners) {
            listener.onUnload(entity, level);
        }
    });

    private ServerEntityEvents() {
    }

    public interface Unload {
        void onUnload(Entity entity, ServerLevel level);
    }
}
