// Stands in for JujutsuCraft's RikaEntity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class RikaEntity extends LivingEntity {
    public RikaEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
