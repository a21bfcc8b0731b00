// Stands in for JujutsuCraft's ThunderImpactEntity.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ThunderImpactEntity extends Entity {
    public ThunderImpactEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
