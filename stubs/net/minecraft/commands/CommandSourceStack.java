// Stand-in for the game's command source.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * Who runs a command: a player, or the console when there is none, with a permission level
 * (0 for an ordinary player, 2 and up for operators). Every reply goes to the player if there is
 * one and is also kept in messages(), so a console caller can read it back.
 */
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

    public @Nullable ServerPlayer getPlayer() {
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * The stand-in keeps no operator list, so broadcastToOps has no one else to reach and the
     * message goes to this source only.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    /** Replies in the order they were sent; read-only. */
    public List<Component> messages() {
        return Collections.unmodifiableList(messages);
    }

    private void send(Component message) {
        messages.add(message);
        if (player != null) {
            player.sendSystemMessage(message);
        }
    }
}
