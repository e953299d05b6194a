/*
 * Sets up the rewind features once at mod load and then drives them from server events. Config
 * loads first, then each subsystem initializes, and a command is registered. At the end of every
 * server tick the managers, recorder, tracker, charges, scars and echoes run in a fixed order.
 * Join, respawn and disconnect reset or drop per-player state. Server stop clears all shared
 * state.
 */
package dev.telmero;

import dev.telmero.actions.ActionTracker;
import dev.telmero.advancement.RewindAdvancements;
import dev.telmero.charge.RewindCharges;
import dev.telmero.command.RewindCommand;
import dev.telmero.config.RewindConfig;
import dev.telmero.network.RewindNetworking;
import dev.telmero.rewind.RewindEffects;
import dev.telmero.rewind.RewindManager;
import dev.telmero.timeline.TimelineRecorder;
import dev.telmero.world.WorldScars;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelmeRo implements ModInitializer {
    public static final String MOD_ID = "nottoday_rewind";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Builds an identifier under MOD_ID, so id("x") gives namespace nottoday_rewind with path x.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        RewindConfig.load();
        RewindCharges.initialize();
        RewindAdvancements.initialize();
        RewindNetworking.initialize();
        RewindManager.initialize();
        ActionTracker.initialize();

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                RewindCommand.register(dispatcher));

        // These calls run in the listed order once per tick, so any of them that reads another's
        // work sees that tick's result only if it comes later in the list.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            RewindManager.tick(server);
            TimelineRecorder.tick(server);
            ActionTracker.tick(server);
            RewindCharges.tick(server);
            WorldScars.tick(server);
            RewindEffects.tickEchoes(server);
        });

        // A joining player gets its charges sent and a fresh action log.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            RewindCharges.sync(handler.getPlayer());
            ActionTracker.restart(handler.getPlayer());
        });

        // Per-player data is dropped by UUID so nothing stays behind for a player who has left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerPlayer player = handler.getPlayer();
            RewindManager.onDisconnect(player);
            TimelineRecorder.clear(player.getUUID());
            ActionTracker.remove(player.getUUID());
            RewindAdvancements.clear(player.getUUID());
        });

        // The timeline is cleared by UUID, while the log restart and charge sync take the new
        // player object returned after respawn.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            TimelineRecorder.clear(newPlayer.getUUID());
            ActionTracker.restart(newPlayer);
            RewindCharges.sync(newPlayer);
        });

        // Global state is emptied when the server stops, so none of it carries into a later server
        // start in the same process.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            RewindManager.clear();
            TimelineRecorder.clearAll();
            ActionTracker.clear();
            WorldScars.clear();
            RewindEffects.clearEchoes();
        });
    }
}
