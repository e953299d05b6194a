// Stand-in for the game's command source.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/** A player, or the console when null; replies also stay in messages(). */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final @Nullable ServerPlayer player;
    private final int permissionLevel;
    private final List<Component> messages = new ArrayList<>();

    public CommandSourceStack(MinecraftServer server, @Nullable ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        // broadcastToOps is ignored. When it is true the game also relays the message to online
        // operators, but here only this source receives it.
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    public List<Component> messages() {
        return List.copyOf(messages);
    }

    private void send(Component message) {
        messages.add(message);
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
