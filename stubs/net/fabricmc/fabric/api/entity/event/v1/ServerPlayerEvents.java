// Stand-in for the Fabric API: player respawn events.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    public static final Event<AfterRespawn> AFTER_RESPAWN = Event.create(listeners -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn listener : listeners) {
            listener.afterRespawn(oldPlayer, newPlayer, alive);
        }
    });

    private ServerPlayerEvents() {
    }

    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
