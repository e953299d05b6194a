package dev.telmero.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.telmero.charge.RewindCharges;
import dev.telmero.config.RewindConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The operator command /rewind: reads or sets a player's charges and reloads the config file.
 */
public final class RewindCommand {
    private RewindCommand() {
    }

    /**
     * Shape: /rewind charges <player> [count] and /rewind reload. The parser refuses a count below
     * 0 before setCharges runs.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is the game's usual operator level; to anyone below it the whole
        // command is hidden.
        dispatcher.register(Commands.literal("rewind")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("charges")
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(context -> showCharges(context.getSource(),
                                        EntityArgument.getPlayer(context, "player")))
                                .then(Commands.argument("count", IntegerArgumentType.integer(0))
                                        .executes(context -> setCharges(context.getSource(),
                                                EntityArgument.getPlayer(context, "player"),
                                                IntegerArgumentType.getInteger(context, "count"))))))
                .then(Commands.literal("reload")
                        .executes(context -> reload(context.getSource()))));
    }

    /**
     * Returns the player's charges, so /rewind charges Steve gives 2 when Steve has two left.
     */
    private static int showCharges(CommandSourceStack source, ServerPlayer player) {
        // The command's result is this count, so callers of the command get the number and not
        // just a success.
        int charges = RewindCharges.get(player).charges();
        int max = RewindConfig.get().maxCharges;
        // Passing true also tells other operators, the same as the game's own admin commands do.
        source.sendSuccess(() -> Component.translatable("commands.nottoday_rewind.charges.get",
                player.getName().getString(), charges, max), true);
        return charges;
    }

    /**
     * A count above the cap is clamped by RewindCharges.set, so the reply and the result give the
     * value actually stored, not the one typed. The recharge progress is kept as it was.
     */
    private static int setCharges(CommandSourceStack source, ServerPlayer player, int count) {
        // Reading rechargeTicks before the set is what keeps the recharge progress.
        RewindCharges.set(player, count, RewindCharges.get(player).rechargeTicks());
        // This is read again after the set, so a typed 9 with a cap of 3 reports 3.
        int charges = RewindCharges.get(player).charges();
        int max = RewindConfig.get().maxCharges;
        source.sendSuccess(() -> Component.translatable("commands.nottoday_rewind.charges.set",
                player.getName().getString(), charges, max), true);
        return charges;
    }

    /**
     * Every online player is sent the reloaded cap at once. Stored charges above a lowered cap
     * are cut down on the next tick by RewindCharges.tick.
     */
    private static int reload(CommandSourceStack source) {
        // The reload comes first so that sync sends the new cap and not the old one.
        RewindConfig.load();
        for (ServerPlayer player : source.getServer().getPlayerList().getPlayers()) {
            RewindCharges.sync(player);
        }
        source.sendSuccess(() -> Component.translatable("commands.nottoday_rewind.reload"), true);
        // The result is 1 whatever happened to the file, since load handles failures itself.
        return 1;
    }
}
