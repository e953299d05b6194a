// Stand-in for the game: a player on the server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private final ServerStatsCounter stats = new ServerStatsCounter();
    /** Chat and action bar texts the player received. */
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<Component> overlayMessages = new ArrayList<>();
    private boolean disconnected;
    private int sentInfo;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID id) {
        super(level, name);
        this.server = server;
        setUUID(id);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat) {
        stats.increment(stat, 1);
    }

    public void sendSystemMessage(Component message) {
        systemMessages.add(message);
    }

    public void sendOverlayMessage(Component message) {
        overlayMessages.add(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(getUUID()) ? 4 : 0);
    }

    /** Moves the player, into another level when the target is one. */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives,
            float yRot, float xRot, boolean resetCamera) {
        // AFTER_PLAYER_CHANGE_WORLD never fires here, unlike in the game.
        if (target != level) {
            level().removePlayer(this);
            target.addPlayer(this);
        }
        // The relatives are ignored; the game adds relative axes to the current position.
        setPos(x, y, z);
        setRot(yRot, xRot);
        return true;
    }

    /** Counts the full resyncs asked for; the stand-in's client reads state straight from the server. */
    public void resetSentInfo() {
        sentInfo++;
    }

    public int sentInfo() {
        return sentInfo;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void disconnect() {
        disconnected = true;
    }

    /** Picks up the items the player touches. */
    @Override
    public void tick() {
        super.tick();
        if (isAlive() && !isSpectator()) {
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1, 0.5, 1))) {
                item.playerTouch(this);
            }
        }
    }

    /** Throws a stack in front of the player; it can be picked up after two seconds. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, getX(), getY() + 1.3, getZ(), stack, 0, 0, 0);
        item.setPickUpDelay(40);
        level().addFreshEntity(item);
        return item;
    }

    /** Uses an entity; a use callback that does not pass decides it. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        // A PASS ends here; the game then lets the entity handle the use.
        return UseEntityCallback.EVENT.invoker().interact(this, level, hand, entity, null);
    }

    /** Hits an entity for one point unless an attack callback does not pass. */
    public void attack(Entity target) {
        if (AttackEntityCallback.EVENT.invoker().interact(this, level, InteractionHand.MAIN_HAND, target, null)
                == InteractionResult.PASS) {
            // Always one point here; the game uses the held item's attack damage and cooldown.
            target.hurt(level().damageSources().source(DamageTypes.PLAYER_ATTACK, this), 1.0F);
        }
    }
}
