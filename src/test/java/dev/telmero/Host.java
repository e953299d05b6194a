package dev.telmero;

import dev.telmero.charge.RewindCharges;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.block.Blocks;

/** A started stand-in server with a stone floor at y 63 (x -40 to 80, z -10 to 10), as the tests' host. */
final class Host implements AutoCloseable {
    /**
     * Tests write this file directly, then reload it through the command.
     */
    static final Path CONFIG = Path.of("config/nottoday_rewind.json");
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();

    Host() {
        server.start();
        for (int x = -40; x <= 80; x++) {
            for (int z = -10; z <= 10; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        // Players spawn standing on the floor at y 64.
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0));
    }

    ServerPlayer join(String name, boolean op) {
        // Players joined this way have no client part, so they are sent nothing for the HUD.
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        if (op) {
            // Only an op reaches /rewind, since it needs permission level 2. Without op it answers
            // "Unknown command".
            server.getPlayerList().op(player);
        }
        return player;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Walks the player along +x at four blocks a second, one step a tick. */
    void walk(ServerPlayer player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The x step of 0.2 is four blocks a second at twenty ticks. y and z stay fixed, so
            // the walk keeps to the floor.
            player.setPos(player.getX() + 0.2, 64, player.getZ());
            server.tickServer();
        }
    }

    void hit(ServerPlayer player, ResourceKey<DamageType> type, float amount) {
        player.hurt(level.damageSources().source(type), amount);
    }

    static int charges(ServerPlayer player) {
        return RewindCharges.get(player).charges();
    }

    static List<String> overlay(ServerPlayer player) {
        return player.overlayMessages.stream().map(Component::getString).toList();
    }

    /** Writes the config file and reloads it as the operator would. */
    void config(ServerPlayer op, String json) throws IOException {
        Files.writeString(CONFIG, json);
        // The player must be an op, or the reload never runs and the old values stay.
        command(op, "/rewind reload");
    }

    /** Deletes the config file and reloads, so the next test starts from the defaults. */
    static void resetConfig() throws IOException {
        Files.deleteIfExists(CONFIG);
        // The reload needs a running server and an op, so this starts its own Host, and close
        // stops it again.
        try (Host host = new Host()) {
            host.command(host.join("Op", true), "/rewind reload");
        }
    }

    /** Runs a command as the player typed it and returns the last chat line they got. */
    String command(ServerPlayer player, String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        // This gives "" when the player has no messages. If the command sent this player nothing,
        // an earlier line is returned.
        return player.systemMessages.isEmpty() ? "" : player.systemMessages.getLast().getString();
    }

    @Override
    public void close() {
        server.stop();
    }
}
