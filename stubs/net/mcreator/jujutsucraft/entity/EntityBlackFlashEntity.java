// Stands in for JujutsuCraft's EntityBlackFlashEntity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityBlackFlashEntity extends Entity {
    public EntityBlackFlashEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
