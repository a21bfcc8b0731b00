/*
 * Checks that lightning damage from a player whose PlayerCurseTechnique2 is 7 gets back part of
 * what armor removed. The amount recorded by LivingHurtEvent is compared with the smaller amount
 * LivingDamageEvent carries later.
 */
package com.obnevio.jjyf;

import static com.obnevio.jjyf.World.damage;
import static com.obnevio.jjyf.World.hurt;
import static com.obnevio.jjyf.World.post;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.mcreator.jujutsucraft.entity.ThunderImpactEntity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import org.junit.jupiter.api.Test;

class KashimoTest {
    private final World world = new World();
    private final LivingEntity target = world.mob("Zombie");

    /**
     * The skill value in persistent data chooses which attack the player is using.
     */
    private ServerPlayer kashimo(double skill) {
        ServerPlayer kashimo = world.player(0, 0);
        World.variables(kashimo).PlayerCurseTechnique2 = 7;
        kashimo.getPersistentData().m_128347_("skill", skill);
        return kashimo;
    }

    /**
     * The hurt event goes first so the amount before armor is recorded. The damage event then
     * carries the amount after armor.
     */
    private float afterArmor(DamageSource source, float hurtAmount, float damageAmount) {
        hurt(target, source, hurtAmount);
        return post(new LivingDamageEvent(target, source, damageAmount)).getAmount();
    }

    @Test
    void lightningGivesBackPartOfWhatArmorTook() {
        ServerPlayer kashimo = kashimo(705);
        // Armor took 10 − 6 = 4 and a fifth of that comes back, giving 6 + 0.8 = 6.8.
        assertEquals(6.8F, afterArmor(damage("minecraft:player_attack", kashimo, kashimo), 10, 6), 1e-4);
    }

    @Test
    void otherLightningSourcesAndWhatStaysUnchanged() {
        ServerPlayer ignoring = kashimo(0);
        ignoring.getPersistentData().m_128379_("ignore", true);
        Entity thunder = world.add(new ThunderImpactEntity(new EntityType<>("Thunder"), world.level), 0);
        // A lightning_bolt caused by a ThunderImpactEntity gets the same return, and so does a
        // player flagged ignore with skill 0.
        assertEquals(6.8F, afterArmor(damage("minecraft:lightning_bolt", thunder, thunder), 10, 6), 1e-4);
        assertEquals(6.8F, afterArmor(damage("minecraft:player_attack", ignoring, ignoring), 10, 6), 1e-4);

        ServerPlayer kashimo = kashimo(730);
        DamageSource strike = damage("minecraft:player_attack", kashimo, kashimo);
        // Damage above the hurt amount stays at 12. A damage event with no new hurt event before
        // it stays at 6.
        assertEquals(12.0F, afterArmor(strike, 10, 12), 1e-4);
        assertEquals(6.0F, post(new LivingDamageEvent(target, strike, 6)).getAmount(), 1e-4);
        ServerPlayer otherSkill = kashimo(710);
        assertEquals(6.0F, afterArmor(damage("minecraft:player_attack", otherSkill, otherSkill), 10, 6), 1e-4);
        ServerPlayer other = world.player(5, 0);
        assertEquals(6.0F, afterArmor(damage("minecraft:player_attack", other, other), 10, 6), 1e-4);

        // A hurt recorded at game time 100 no longer applies after the attacker's end-phase tick
        // at 103.
        world.level.gameTime = 100;
        hurt(target, strike, 10);
        world.level.gameTime = 103;
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, kashimo));
        assertEquals(6.0F, post(new LivingDamageEvent(target, strike, 6)).getAmount(), 1e-4);
    }
}
