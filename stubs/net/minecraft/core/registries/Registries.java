// Stands in for Minecraft's Registries: the registry keys the mod names.
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class Registries {
    public static final ResourceKey<ResourceKey<DamageType>> f_268580_ =
            new ResourceKey<>(ResourceLocation.m_135820_("root"), ResourceLocation.m_135820_("damage_type"));

    private Registries() {
    }
}
