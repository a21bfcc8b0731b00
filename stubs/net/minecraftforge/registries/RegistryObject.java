// Stands in for Forge's RegistryObject: a registry value found by its id.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<T> registry;

    private RegistryObject(ResourceLocation name, IForgeRegistry<T> registry) {
        this.name = name;
        this.registry = registry;
    }

    /** Registers the value under the id and refers to it by that id. */
    public static <T> RegistryObject<T> create(String id, T value, IForgeRegistry<T> registry) {
        ResourceLocation name = ResourceLocation.m_135820_(id);
        registry.register(name, value);
        return new RegistryObject<>(name, registry);
    }

    public T get() {
        return registry.getValue(name);
    }
}
