// Stand-in for the Fabric API: server start and stop events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(listeners -> server -> {
        for (ServerStopped listener : listeners) {
            listener.onServerStopped(server);
        }
    });

    private ServerLifecycleEvents() {
    }

    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
