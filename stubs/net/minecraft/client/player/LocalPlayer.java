// Stand-in for the game: the client's view of its own player, which reads the server's player directly.
package net.minecraft.client.player;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerGamePacketListenerImpl connection;

    public LocalPlayer(ServerGamePacketListenerImpl connection) {
        super(connection.getPlayer().level(), connection.getPlayer().getName().getString());
        this.connection = connection;
    }

    public ServerGamePacketListenerImpl connection() {
        return connection;
    }

    @Override
    public boolean isSpectator() {
        return connection.getPlayer().isSpectator();
    }

    @Override
    public boolean isCreative() {
        return connection.getPlayer().isCreative();
    }
}
