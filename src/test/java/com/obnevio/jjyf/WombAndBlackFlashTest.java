/*
 * Checks two listeners. A domain with skill_domain 18 slows living entities within reach on its
 * caster's living tick. A black flash entity entering a server level gives DEEP_CONCENTRATION to
 * the nearest attacking technique 20 player.
 */
package com.obnevio.jjyf;

import static com.obnevio.jjyf.World.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class WombAndBlackFlashTest {
    private static final MobEffect SLOWNESS = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.m_135820_("minecraft:slowness"));
    private final World world = new World();

    /**
     * Entities of this subclass, of type Domain, are expected to stay unslowed inside the domain.
     */
    private static class DomainEntity extends LivingEntity {
        DomainEntity(Level level) {
            super(new EntityType<>("Domain"), level);
        }
    }

    private LivingEntity caster(int amplifier) {
        LivingEntity caster = world.mob("Caster");
        caster.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 600, amplifier, false, false));
        caster.getPersistentData().m_128347_("skill_domain", 18);
        return caster;
    }

    private LivingEntity mobAt(double x) {
        return world.add(new LivingEntity(new EntityType<>("Zombie"), world.level) {
        }, x);
    }

    /**
     * Picks a game time at which game time plus entity id leaves the offset modulo 10. For id 13
     * and offset 0, 1000 − 3 = 997 and 997 + 13 = 1010. The domain acts at offset 0 and not at
     * offset 1.
     */
    private void tick(LivingEntity caster, long offset) {
        world.level.gameTime = 1000 - caster.m_19879_() % 10 + offset;
        post(new LivingEvent.LivingTickEvent(caster));
    }

    @Test
    void wombProfusionSlowsWhoIsInsideTheDomain() {
        LivingEntity caster = caster(0);
        for (String axis : List.of("x_pos_doma", "y_pos_doma", "z_pos_doma")) {
            caster.getPersistentData().m_128347_(axis, 0);
        }
        // The centre comes from the x_pos_doma keys, not the caster at 100. The mob at 20 is 80
        // from the caster yet slowed, while the one at 40, nearer the caster, is not.
        caster.m_6034_(100, 0, 0);
        LivingEntity near = mobAt(20);
        LivingEntity far = mobAt(40);
        tick(caster, 0);
        MobEffectInstance slowness = near.m_21124_(SLOWNESS);
        assertEquals(List.of(1, 40), List.of(slowness.m_19564_(), slowness.m_19557_()));
        assertNull(far.m_21124_(SLOWNESS));
    }

    @Test
    void wombProfusionSparesAlliesAndTicksOnceInTen() {
        // With amplifier 1, a mob at 750 is still within reach.
        LivingEntity caster = caster(1);
        caster.m_6034_(500, 0, 0);
        caster.getPersistentData().m_128347_("friend_num", 2);
        LivingEntity wide = mobAt(750);
        ServerPlayer creative = world.player(0, 0);
        creative.m_150110_().f_35937_ = true;
        ServerPlayer spectator = world.player(0, 0);
        spectator.spectator = true;
        creative.m_6034_(505, 0, 0);
        spectator.m_6034_(505, 0, 0);
        LivingEntity domain = world.add(new DomainEntity(world.level), 505);
        LivingEntity ally = mobAt(505);
        ally.getPersistentData().m_128347_("friend_num", 2);
        // At offset 1 nothing is slowed yet. At offset 0 only the plain mob is; a creative player,
        // a spectator, a DomainEntity, a mob on friend_num 2 and the caster are spared.
        tick(caster, 1);
        assertNull(wide.m_21124_(SLOWNESS));
        tick(caster, 0);
        List<Object> slowed = new ArrayList<>();
        for (LivingEntity entity : List.of(wide, creative, spectator, domain, ally, caster)) {
            slowed.add(entity.m_21124_(SLOWNESS) != null);
        }
        assertEquals(List.of(true, false, false, false, false, false), slowed);
    }

    private static ServerPlayer todo(World world, double x, boolean attacking) {
        ServerPlayer todo = world.player(20, 0);
        todo.m_6034_(x, 0, 0);
        todo.getPersistentData().m_128379_("attack", attacking);
        return todo;
    }

    private static int deepConcentration(LivingEntity player) {
        MobEffectInstance effect = player.m_21124_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get());
        return effect == null ? -1 : effect.m_19564_();
    }

    /**
     * Adding the flash entity to the level is enough to trigger the reward.
     */
    private static void blackFlash(World world) {
        world.level.m_7967_(new EntityBlackFlashEntity(new EntityType<>("Black flash"), world.level));
    }

    @Test
    void blackFlashRewardsTheNearestAttackingTodo() {
        ServerPlayer nearest = todo(world, 3, true);
        ServerPlayer farther = todo(world, 6, true);
        List<Integer> amplifiers = new ArrayList<>();
        // Each flash raises the nearest player's amplifier by 3, from 2 up to a cap of 9, giving
        // 2, 5, 8, 9, 9 for 120 ticks each time. The player at 6 gets nothing.
        for (int flash = 0; flash < 5; flash++) {
            blackFlash(world);
            amplifiers.add(deepConcentration(nearest));
        }
        assertEquals(List.of(2, 5, 8, 9, 9), amplifiers);
        assertEquals(120, nearest.m_21124_(JujutsucraftModMobEffects.DEEP_CONCENTRATION.get()).m_19557_());
        assertEquals(-1, deepConcentration(farther));
    }

    @Test
    void blackFlashNeedsAnAttackingTodoWithinReachInAServerLevel() {
        ServerPlayer alone = todo(world, 6, true);
        blackFlash(world);
        assertEquals(2, deepConcentration(alone));

        // In a fresh level nobody qualifies: not technique 20, not attacking, at x 10, or in a
        // client-side level.
        World other = new World();
        ServerPlayer notTodo = todo(other, 1, true);
        World.variables(notTodo).PlayerCurseTechnique = 7;
        ServerPlayer idle = todo(other, 1, false);
        ServerPlayer away = todo(other, 10, true);
        blackFlash(other);
        World client = new World(true);
        ServerPlayer onClient = todo(client, 1, true);
        blackFlash(client);
        for (ServerPlayer player : List.of(idle, notTodo, away, onClient)) {
            assertEquals(-1, deepConcentration(player));
        }
    }
}
