// Stands in for Minecraft's Item: its durability and the item tags it is in.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    /** 0 for an item that takes no damage. */
    public int maxDamage;
    public final Set<TagKey<Item>> tags = new HashSet<>();
}
