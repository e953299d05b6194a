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
import net.minecraft.server.MinecraftServer;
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
     * Joins a server as the named player: the client entrypoints run (once per JVM), and the
     * client tells the server which payloads it receives before the join completes.
     */
    public ServerPlayer joinServer(MinecraftServer server, String name) {
        FabricLoaderImpl.runEntrypoints("client");
        ClientPacketListener listener = new ClientPacketListener(this);
        connection = listener;
        ServerPlayer joined = server.getPlayerList().placeNewPlayer(name, link -> {
            link.clientChannels.addAll(ClientPlayNetworking.channels());
            link.client = listener::handle;
            link.onClose = this::disconnect;
            player = new LocalPlayer(link);
        });
        return joined;
    }

    /** Leaves the server; DISCONNECT fires. */
    public void disconnect() {
        if (connection == null || player == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        player.connection().clientChannels.clear();
        player.connection().client = null;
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
