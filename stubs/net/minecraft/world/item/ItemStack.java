// Stands in for Minecraft's ItemStack: an item with its count, damage, tag and name.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ItemLike;

public class ItemStack {
    private final Item item;
    private int count = 1;
    private int damage;
    private CompoundTag tag;
    private Component hoverName;

    public ItemStack(ItemLike item) {
        this.item = (Item) item;
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public Item m_41720_() {
        return item;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public ItemStack m_41714_(Component name) {
        hoverName = name;
        return this;
    }

    /**
     * Gives null when there is no custom name here, while Minecraft falls back to the item's name.
     */
    public Component m_41786_() {
        return hoverName;
    }

    public boolean m_41763_() {
        return item != null && item.maxDamage > 0;
    }

    /** hurt: true when the damage reaches the item's durability. */
    public boolean m_220157_(int amount, RandomSource random, ServerPlayer player) {
        if (!m_41763_()) {
            return false;
        }
        damage += amount;
        return damage >= item.maxDamage;
    }

    public boolean m_204117_(TagKey<Item> tag) {
        return item != null && item.tags.contains(tag);
    }
}
