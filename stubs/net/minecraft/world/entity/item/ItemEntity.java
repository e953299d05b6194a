// Stand-in for the game: a dropped stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;

    public ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(new Vec3(dx, dy, dz));
        item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        // No age is counted, so the item never despawns, unlike the game, where a dropped item is
        // removed after five minutes.
        super.tick();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    /** A player touching the item takes what fits in their inventory once the delay is over. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || isRemoved()) {
            return;
        }
        player.getInventory().add(item);
        if (item.isEmpty()) {
            discard();
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Only id, count and delay are saved, whereas the game stores the whole stack with its
        // components, along with the item's age and health.
        output.putString("item", item.getItem().id().toString());
        output.putInt("count", item.getCount());
        output.putInt("pickupDelay", pickupDelay);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        Item type = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(input.getStringOr("item", "")));
        item = type == null ? ItemStack.EMPTY : new ItemStack(type, input.getIntOr("count", 0));
        pickupDelay = input.getIntOr("pickupDelay", 0);
    }
}
