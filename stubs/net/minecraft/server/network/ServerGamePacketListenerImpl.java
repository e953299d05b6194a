// Stand-in for the game: a player's connection; payloads go to the local client attached to it, if any.
package net.minecraft.server.network;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class ServerGamePacketListenerImpl {
    private ServerPlayer player;
    /** The payload ids the client said it can receive. */
    public final Set<Identifier> clientChannels = new HashSet<>();
    public @Nullable BiConsumer<CustomPacketPayload.Type<?>, RegistryFriendlyByteBuf> client;
    /** Run when the server closes the connection, so the client leaves too. */
    public @Nullable Runnable onClose;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    /** A client that did not announce the payload cannot read it, as a real one would not. */
    public void send(CustomPacketPayload.Type<?> type, RegistryFriendlyByteBuf buf) {
        if (client == null || !clientChannels.contains(type.id())) {
            throw new IllegalStateException("The client of " + player.getName().getString() + " cannot receive " + type.id());
        }
        client.accept(type, buf);
    }

    public void close() {
        if (onClose != null) {
            onClose.run();
        }
    }
}
