// Stands in for JujutsuCraft's StartCursedTechniqueProcedure: starts the skill of a used item in the main hand.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class StartCursedTechniqueProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        CompoundTag itemTag = living.m_21205_().m_41783_();
        if (itemTag != null && itemTag.m_128471_("used_item")) {
            entity.getPersistentData().m_128347_("skill", itemTag.m_128459_("skill"));
        }
    }
}
