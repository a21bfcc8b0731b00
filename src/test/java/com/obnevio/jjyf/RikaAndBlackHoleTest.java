/*
 * Checks two things. Rika restores curse power to a technique 5 player on end-phase ticks. Skill
 * 915 is stopped unless its user's health is 10 or less. The restore tests build player and Rika
 * through cursePowerAtTicks and change one condition; the skill tests set up a running skill and
 * post one living tick.
 */
package com.obnevio.jjyf;

import static com.obnevio.jjyf.World.post;
import static com.obnevio.jjyf.World.variables;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import org.junit.jupiter.api.Test;

class RikaAndBlackHoleTest {
    private final World world = new World();

    /** An Okkotsu player at 40 of 100 with its Rika out on friend_num 3, changed by the case. */
    private List<Double> cursePowerAtTicks(BiConsumer<ServerPlayer, RikaEntity> change, long... gameTimes) {
        ServerPlayer player = world.player(5, 40);
        variables(player).PlayerCursePowerMAX = 100;
        RikaEntity rika = world.add(new RikaEntity(new EntityType<>("Rika"), world.level), 0);
        rika.getPersistentData().m_128347_("friend_num", 3);
        player.getPersistentData().m_128347_("friend_num", 3);
        player.getPersistentData().m_128359_("RIKA_UUID", rika.m_20149_());
        change.accept(player, rika);
        List<Double> seen = new ArrayList<>();
        // Game time is set before each tick, so the tick's parity decides whether power is
        // restored.
        for (long gameTime : gameTimes) {
            world.level.gameTime = gameTime;
            post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            seen.add(variables(player).PlayerCursePower);
        }
        return seen;
    }

    @Test
    void rikaRestoresCursePowerOnEvenTicks() {
        // Starting from 40, tick 10 adds 5, odd tick 11 adds nothing, and tick 12 adds 5 more.
        assertEquals(List.of(45.0, 45.0, 50.0), cursePowerAtTicks((player, rika) -> { }, 10, 11, 12));
    }

    @Test
    void restoreStopsAtTheMaximumAndNeedsALiveRikaOfTheTeam() {
        // 98 + 5 is capped at the maximum of 100.
        assertEquals(List.of(100.0), cursePowerAtTicks((player, rika) -> variables(player).PlayerCursePower = 98, 10));
        // Each change breaks one condition: the player off its team, Rika dead, Rika on another
        // team, a UUID matching no entity, a maximum of 0, or technique 7.
        List<BiConsumer<ServerPlayer, RikaEntity>> without = List.of(
                (player, rika) -> player.getPersistentData().m_128347_("friend_num", 0),
                (player, rika) -> rika.m_21153_(0),
                (player, rika) -> rika.getPersistentData().m_128347_("friend_num", 4),
                (player, rika) -> player.getPersistentData().m_128359_("RIKA_UUID", "missing"),
                (player, rika) -> variables(player).PlayerCursePowerMAX = 0,
                (player, rika) -> variables(player).PlayerCurseTechnique = 7);
        for (BiConsumer<ServerPlayer, RikaEntity> change : without) {
            assertEquals(List.of(40.0), cursePowerAtTicks(change, 10));
        }
    }

    /**
     * Sets up skill 915 as if it were running: all four counters at 5, PRESS_Z and attack set, and
     * CURSED_TECHNIQUE applied. One living tick then lets the listener decide.
     */
    private static void startBlackHole(LivingEntity user, float health) {
        CompoundTag data = user.getPersistentData();
        data.m_128347_("skill", 915);
        for (String key : List.of("cnt1", "cnt2", "cnt3", "cnt4")) {
            data.m_128347_(key, 5);
        }
        data.m_128379_("PRESS_Z", true);
        data.m_128379_("attack", true);
        user.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), 100, 0, false, false));
        user.m_21153_(health);
        post(new LivingEvent.LivingTickEvent(user));
    }

    /**
     * True only when the five counters sum to 0, both flags are cleared and the effect is gone.
     */
    private static boolean stopped(LivingEntity user) {
        CompoundTag data = user.getPersistentData();
        return data.m_128459_("skill") + data.m_128459_("cnt1") + data.m_128459_("cnt2") + data.m_128459_("cnt3") + data.m_128459_("cnt4") == 0
                && !data.m_128471_("PRESS_Z") && !data.m_128471_("attack")
                && !user.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
    }

    @Test
    void blackHoleRunsOnlyAtTenHealthOrLess() {
        ServerPlayer player = world.player(0, 0);
        startBlackHole(player, 20);
        assertTrue(stopped(player));
        // A player at 20 health is stopped and told the limit. At 10 the skill runs on, so the
        // bound is inclusive. A mob at 20 is stopped as well.
        assertEquals(List.of("九十九黑洞: 生命值10及以下才可使用"), player.actionBar);

        ServerPlayer weak = world.player(0, 0);
        startBlackHole(weak, 10);
        assertFalse(stopped(weak));
        LivingEntity mob = world.mob("Tsukumo");
        startBlackHole(mob, 20);
        assertTrue(stopped(mob));
    }
}
