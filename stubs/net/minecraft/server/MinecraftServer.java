// Stand-in for the game: a server with an overworld and a nether, run tick by tick by its host.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private int tickCount;
    private boolean hardcore;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        // No End level here, unlike the game's three dimensions.
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
    }

    /** Runs the mods' main entrypoints (once per JVM) and lets them add their commands. */
    public void start() {
        FabricLoaderImpl.runEntrypoints("main");
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(),
                Commands.CommandSelection.DEDICATED);
    }

    /** Every player leaves, then the server reports that it stopped. */
    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            playerList.remove(player);
        }
        // Only SERVER_STOPPED fires; in the game SERVER_STOPPING comes first, with players still
        // on.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /** One tick: the count goes up, every level ticks, then END_SERVER_TICK fires. */
    public void tickServer() {
        // START_SERVER_TICK never fires here; the game fires it before the levels tick.
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public boolean isHardcore() {
        return hardcore;
    }

    public void setHardcore(boolean hardcore) {
        this.hardcore = hardcore;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console, with every permission. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }
}
