// Stands in for Minecraft's ItemTags with Forge's create.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private static final ResourceKey<?> ITEM_REGISTRY =
            new ResourceKey<>(ResourceLocation.m_135820_("root"), ResourceLocation.m_135820_("item"));

    private ItemTags() {
    }

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.m_203882_(ITEM_REGISTRY, location);
    }
}
