// Stand-in for the game: the client's view of its own player, which reads the server's player directly.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ServerPlayer source) {
        super(source.level(), source.getName().getString());
        this.source = source;
        setUUID(source.getUUID());
    }

    public ServerPlayer source() {
        return source;
    }

    @Override
    public boolean isSpectator() {
        return source.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return source.isCreative();
    }
}
