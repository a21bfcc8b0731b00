// Stands in for Minecraft's Inventory: 36 item slots, 4 armor slots and the off hand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final NonNullList<ItemStack> f_35974_ = new NonNullList<>(36, () -> new ItemStack(null));
    public final NonNullList<ItemStack> f_35975_ = new NonNullList<>(4, () -> new ItemStack(null));
    public final NonNullList<ItemStack> f_35976_ = new NonNullList<>(1, () -> new ItemStack(null));
    /** The hotbar slot in the main hand. */
    public int selected;
}
