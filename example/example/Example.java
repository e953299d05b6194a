package example;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.block.Blocks;

/**
 * Plays the host: starts the stand-in server (which loads the mod), walks a player across a
 * floor for fifteen seconds, deals a lethal hit and prints what the rewind did.
 */
public final class Example {
    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerLevel level = server.overworld();
        for (int x = -5; x <= 70; x++) {
            for (int z = -5; z <= 5; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0));
        ServerPlayer player = server.getPlayerList().placeNewPlayer("Steve");
        System.out.println("charges before: " + charges(server));

        // Fifteen seconds at four blocks a second, along +x.
        for (int tick = 0; tick < 300; tick++) {
            player.setPos(player.getX() + 0.2, 64, 0.5);
            server.tickServer();
        }
        System.out.println("position at death: " + player.position() + " (tick " + server.getTickCount() + ")");
        player.hurt(level.damageSources().source(DamageTypes.MOB_ATTACK), 100.0F);
        for (int tick = 0; tick < 100; tick++) {
            server.tickServer();
        }

        System.out.println("position after landing: " + player.position() + ", alive: " + player.isAlive());
        System.out.println("health: " + player.getHealth() + " of " + player.getMaxHealth());
        System.out.println("charges after: " + charges(server));
        print("chat", player.systemMessages);
        print("action bar", player.overlayMessages);
        server.stop();
    }

    private static String charges(MinecraftServer server) {
        CommandSourceStack console = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(console, "rewind charges Steve");
        return console.messages().getLast().getString();
    }

    private static void print(String where, List<Component> messages) {
        for (Component message : messages) {
            System.out.println(where + ": " + message.getString());
        }
    }
}
