// Stands in for JujutsuCraft's GetEntityFromUUIDProcedure: finds an entity of a level by UUID.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class GetEntityFromUUIDProcedure {
    public static Entity execute(LevelAccessor world, String uuid) {
        for (Entity entity : ((Level) world).entities) {
            if (entity.m_20149_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }
}
