package dev.telmero;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

/** A started stand-in server with a stone floor from -30 to 30 at y 63, as the tests' host. */
final class Host implements AutoCloseable {
    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = server.overworld();

    Host() {
        server.start();
        for (int x = -30; x <= 30; x++) {
            for (int z = -30; z <= 30; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0));
    }

    ServerPlayer join(String name, boolean op) {
        ServerPlayer player = server.getPlayerList().placeNewPlayer(name);
        if (op) {
            server.getPlayerList().op(player);
        }
        return player;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Runs a command as the player typed it and returns the last chat line they got. */
    String command(ServerPlayer player, String line) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        return player.systemMessages.isEmpty() ? "" : player.systemMessages.getLast().getString();
    }

    @Override
    public void close() {
        server.stop();
    }
}
