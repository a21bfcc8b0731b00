// Stands in for Forge's ForgeRegistries, with the game's own minecraft:slowness.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>();
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();

    static {
        // Only minecraft:slowness is registered, whereas Forge's registry holds every vanilla
        // effect.
        MOB_EFFECTS.register(ResourceLocation.m_135820_("minecraft:slowness"), new MobEffect());
    }

    private ForgeRegistries() {
    }
}
