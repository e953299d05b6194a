// Stand-in for the game: a player's game mode and their block and item actions.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    public void changeGameModeForPlayer(GameType type) {
        gameType = type;
    }

    /** Starting to break a block: an attack callback that does not pass stops it; else it breaks at once. */
    public boolean handleBlockBreakAction(BlockPos pos, Direction face) {
        return AttackBlockCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, pos,
                face) == InteractionResult.PASS && destroyBlock(pos);
    }

    /** Breaks a block; outside creative its item and a chest's contents drop. */
    public boolean destroyBlock(BlockPos pos) {
        // PlayerBlockBreakEvents never fire here, unlike in the game.
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || state.getBlock().properties().blastProof()) {
            return false;
        }
        if (level.getBlockEntity(pos) instanceof ChestBlockEntity chest) {
            for (ItemStack stack : chest.getItems()) {
                dropAt(level, pos, stack.copy());
            }
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        if (!player.isCreative()) {
            dropAt(level, pos, new ItemStack(state.getBlock().asItem(), 1));
        }
        return true;
    }

    private static void dropAt(ServerLevel level, BlockPos pos, ItemStack stack) {
        if (!stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack, 0, 0, 0);
            item.setDefaultPickUpDelay();
            level.addFreshEntity(item);
        }
    }

    /**
     * Uses a held item on a block: a use callback that does not pass decides it; else a chest
     * opens, a block item places its block and an entity item its entity against the clicked face.
     */
    public InteractionResult useItemOn(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hit) {
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(user, level, hand, hit);
        if (result != InteractionResult.PASS) {
            return result;
        }
        if (level.getBlockEntity(hit.getBlockPos()) instanceof ChestBlockEntity chest) {
            user.containerMenu = new ChestMenu(chest.getItems(), user.getInventory());
            return InteractionResult.SUCCESS;
        }
        // Always places beside the clicked block; the game replaces the clicked block itself when
        // it can be replaced.
        BlockPos target = hit.getBlockPos().relative(hit.getDirection());
        Block block = stack.getItem().getBlock();
        EntityType<?> entityType = stack.getItem().getPlacedEntity();
        if (block == null && entityType == null || !level.getBlockState(target).canBeReplaced()) {
            return InteractionResult.PASS;
        }
        if (block != null) {
            level.setBlock(target, block.defaultBlockState(), 3);
        } else {
            Entity entity = entityType.create(level);
            entity.setPos(target.getX() + 0.5, target.getY(), target.getZ() + 0.5);
            user.level().addFreshEntity(entity);
        }
        if (!user.isCreative()) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /** Uses a held item in the air; nothing in the stand-in does anything then. */
    public InteractionResult useItem(ServerPlayer user, Level level, ItemStack stack, InteractionHand hand) {
        // A PASS ends here; the game then calls the item's own use.
        return UseItemCallback.EVENT.invoker().interact(user, level, hand);
    }
}
