/*
 * Runs the mod end to end from main. It starts a server, lays a floor and joins a client player,
 * then walks them along +x while a block is broken, one is placed and one is blown up. It then
 * deals a lethal hit and ticks on while the rewind plays out. Charges, block states, HUD frames,
 * position, health and messages are printed before and after, so the two sides can be compared.
 */
package example;

import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Plays the host: starts the stand-in server (which loads the mod), walks a player across a
 * floor for fifteen seconds while the world around them changes, deals a lethal hit and prints
 * what the rewind did.
 */
public final class Example {
    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = new MinecraftServer();
        server.start();
        ServerLevel level = server.overworld();
        // Stone floor at y 63 from x -5 to 70 and z -5 to 5, long enough for the 60 blocks walked;
        // flag 3 both notifies neighbours and sends the change to clients.
        for (int x = -5; x <= 70; x++) {
            for (int z = -5; z <= 5; z++) {
                level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), 3);
            }
        }
        level.setDefaultSpawnPos(new BlockPos(0, 64, 0));
        BlockPos broken = new BlockPos(30, 64, 2);
        BlockPos placed = new BlockPos(32, 64, 2);
        BlockPos exploded = new BlockPos(40, 64, 3);
        level.setBlock(broken, Blocks.COBBLESTONE.defaultBlockState(), 3);
        level.setBlock(exploded, Blocks.OAK_PLANKS.defaultBlockState(), 3);
        Minecraft client = Minecraft.getInstance();
        ServerPlayer player = client.joinServer(server, "Steve");
        // One stone in slot 0 is the block that useItemOn places at tick 150.
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 1));
        System.out.println("charges before: " + charges(server));

        // Fifteen seconds at four blocks a second, along +x; on the way the player breaks a
        // block, places one, and something explodes beside the path.
        for (int tick = 1; tick <= 300; tick++) {
            // 0.2 blocks a tick over 300 ticks is 60 blocks; y 64 stands on the floor and z stays
            // at 0.5.
            player.setPos(player.getX() + 0.2, 64, 0.5);
            server.tickServer();
            if (tick == 150) {
                player.gameMode.handleBlockBreakAction(broken, Direction.UP);
                // Aims at the top face of the block under placed, so the stone lands at placed
                // (32, 64, 2); useItemOn is wrapped to run with the player as actor.
                player.gameMode.useItemOn(player, level, player.getInventory().getItem(0), InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(placed.below()), Direction.UP, placed.below()));
                // A null source and power 1.5, centred on the planks at (40, 64, 3).
                level.explode(null, 40.5, 64.5, 3.5, 1.5F);
            }
        }
        printBlocks("before the hit", level, broken, placed, exploded);
        printFrame("frame before the hit", client);
        System.out.println("position at death: " + player.position() + " (tick " + server.getTickCount() + ")");
        // 100 damage is far above a default player's 20 health, and mob attack is not among the
        // default ignoredDamageTypes.
        player.hurt(level.damageSources().source(DamageTypes.MOB_ATTACK), 100.0F);
        // The client draws its frame a tenth of a second into the rewind, once the overlay faded in.
        Thread.sleep(100);
        printFrame("frame during the rewind", client);
        // 100 ticks cover the default playbackTicksMax of 60 plus graceTicks of 40.
        for (int tick = 0; tick < 100; tick++) {
            server.tickServer();
        }

        System.out.println("position after landing: " + player.position() + ", alive: " + player.isAlive());
        System.out.println("health: " + player.getHealth() + " of " + player.getMaxHealth());
        System.out.println("charges after: " + charges(server));
        printBlocks("after landing", level, broken, placed, exploded);
        print("chat", player.systemMessages);
        print("action bar", player.overlayMessages);
        server.stop();
    }

    private static String charges(MinecraftServer server) {
        CommandSourceStack console = server.createCommandSourceStack();
        server.getCommands().performPrefixedCommand(console, "rewind charges Steve");
        // The reply is the last line the console was sent, such as "Steve has 3 of 3 rewind
        // charges".
        return console.messages().getLast().getString();
    }

    private static void printBlocks(String when, ServerLevel level, BlockPos broken, BlockPos placed,
            BlockPos exploded) {
        System.out.println("blocks " + when + ": broken " + level.getBlockState(broken) + ", placed "
                + level.getBlockState(placed) + ", exploded " + level.getBlockState(exploded));
    }

    /** The texts a HUD frame drew, and how many sprites of each name. */
    private static void printFrame(String which, Minecraft client) {
        // Renders one HUD frame at 320 by 240 and keeps the list of what it drew.
        List<GuiGraphicsExtractor.Drawn> drawn = client.renderHud(320, 240).drawn;
        // Texts stay in draw order; sprites are counted per name in a TreeMap, so the printed map
        // is sorted by name.
        System.out.println(which + ": texts " + drawn.stream().filter(d -> d.kind().equals("text"))
                .map(GuiGraphicsExtractor.Drawn::what).toList() + ", sprites " + drawn.stream()
                .filter(d -> d.kind().equals("sprite"))
                .collect(Collectors.groupingBy(GuiGraphicsExtractor.Drawn::what, TreeMap::new, Collectors.counting())));
    }

    private static void print(String where, List<Component> messages) {
        for (Component message : messages) {
            System.out.println(where + ": " + message.getString());
        }
    }
}
