// Stand-in for the game: the one local client, for one joined player, that draws HUD frames on request.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public @Nullable LocalPlayer player;
    public final Font font = new Font();
    private @Nullable ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the client for a joined player: the client entrypoints run (once per JVM), and the
     * client tells the server which payloads it receives.
     */
    public void connect(ServerPlayer serverPlayer) {
        FabricLoaderImpl.runEntrypoints("client");
        ClientPacketListener listener = new ClientPacketListener(this);
        connection = listener;
        player = new LocalPlayer(serverPlayer);
        serverPlayer.connection.clientChannels.addAll(ClientPlayNetworking.channels());
        serverPlayer.connection.client = listener::handle;
        serverPlayer.connection.onClose = this::disconnect;
    }

    /** Leaves the server; DISCONNECT fires. */
    public void disconnect() {
        if (connection == null || player == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        player.source().connection.clientChannels.clear();
        player.source().connection.client = null;
        connection = null;
        player = null;
    }

    /** One HUD frame of the given size. */
    public GuiGraphicsExtractor renderHud(int width, int height) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        HudElementRegistry.render(graphics, DeltaTracker.ONE);
        return graphics;
    }
}
