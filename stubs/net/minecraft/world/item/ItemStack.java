// Stand-in for the game: a count of one item.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private static final int MAX_STACK = 64;

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public int getMaxStackSize() {
        // Every item stacks to 64 here, whereas the game reads the limit from each item's max
        // stack size component, so a totem stacks to one.
        return MAX_STACK;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public void grow(int amount) {
        count += amount;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public ItemStack copyWithCount(int newCount) {
        return isEmpty() ? EMPTY : new ItemStack(item, newCount);
    }

    /** Splits off up to amount items into a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && item.has(type);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        // Only the item kinds are compared; the game also requires equal components.
        return a.getItem() == b.getItem();
    }

    public static int hashItemAndComponents(ItemStack stack) {
        return stack.getItem().id().hashCode();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Components are not written, unlike the game's saved stacks.
        tag.putString("id", getItem().id().toString());
        tag.putInt("count", getCount());
        return tag;
    }

    public static ItemStack parse(CompoundTag tag) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.tryParse(tag.getStringOr("id", "")));
        return item == null ? EMPTY : new ItemStack(item, tag.getIntOr("count", 0));
    }

    public static ListTag saveAll(List<ItemStack> stacks) {
        ListTag list = new ListTag();
        for (ItemStack stack : stacks) {
            list.add(stack.save());
        }
        return list;
    }

    public static List<ItemStack> loadAll(ListTag list) {
        List<ItemStack> stacks = new ArrayList<>();
        for (Tag tag : list) {
            stacks.add(tag instanceof CompoundTag compound ? parse(compound) : EMPTY);
        }
        return stacks;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
