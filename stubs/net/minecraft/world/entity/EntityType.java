// Stands in for Minecraft's EntityType: the kind of an entity, with its shown name.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    final String name;

    public EntityType(String name) {
        this.name = name;
    }
}
