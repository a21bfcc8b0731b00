/*
 * Checks mimicry for a technique 5 player. When jujutsu damage carrying a copyable skill hits it,
 * the attacker's persistent data becomes a copied-technique item. Right-clicking that item starts
 * the skill on the player. Start-phase player ticks clean up copies, and the action bar reports
 * each copy and each start.
 */
package com.obnevio.jjyf;

import static com.obnevio.jjyf.World.damage;
import static com.obnevio.jjyf.World.hold;
import static com.obnevio.jjyf.World.hurt;
import static com.obnevio.jjyf.World.post;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem;
import org.junit.jupiter.api.Test;

class MimicryTest {
    private final World world = new World();
    private final ServerPlayer okkotsu = world.player(5, 0);
    private final CompoundTag data = okkotsu.getPersistentData();

    private LivingEntity attacker(double skill) {
        LivingEntity attacker = world.mob("Sorcerer");
        attacker.getPersistentData().m_128347_("skill", skill);
        return attacker;
    }

    /**
     * Hits the player for 4 and counts non-empty main inventory stacks. The inventory starts
     * empty, so the count is the number of copies made.
     */
    private long copiesAfterHit(Entity attacker, String damageType) {
        hurt(okkotsu, damage(damageType, attacker, attacker), 4);
        return okkotsu.m_150109_().f_35974_.stream().filter(stack -> !stack.m_41619_()).count();
    }

    /**
     * Builds a copy with only skill and source name, without JJYFNoConsumeCopy or the attacker's
     * other fields.
     */
    private static ItemStack copy(double skill) {
        ItemStack copy = new ItemStack(JujutsucraftModItems.COPIED_CURSED_TECHNIQUE.get());
        copy.m_41784_().m_128347_("skill", skill);
        copy.m_41784_().m_128359_("JJYFCopiedFrom", "Sorcerer");
        return copy;
    }

    @Test
    void techniqueHitMakesACopy() {
        LivingEntity attacker = attacker(705);
        CompoundTag source = attacker.getPersistentData();
        source.m_128347_("effect", 3);
        source.m_128347_("COOLDOWN_TICKS", 40);
        source.m_128347_("SHIKIGAMI_HP", 12);
        source.m_128359_("SHIKIGAMI_NAME", "Nue");
        // damage_curse from an attacker with skill 705 yields one copy in slot 0. It carries the
        // skill, JJYFNoConsumeCopy 1, and the attacker's effect, cooldown and shikigami values.
        assertEquals(1, copiesAfterHit(attacker, "jujutsucraft:damage_curse"));
        ItemStack copy = okkotsu.m_150109_().f_35974_.get(0);
        CompoundTag tag = copy.m_41783_();
        assertEquals("模仿 - Sorcerer", copy.m_41786_().getString());
        assertEquals(List.of(705.0, 1.0, 3.0, 40.0, 12.0), List.of(tag.m_128459_("skill"), tag.m_128459_("JJYFNoConsumeCopy"),
                tag.m_128459_("effect"), tag.m_128459_("COOLDOWN_TICKS"), tag.m_128459_("SHIKIGAMI_HP")));
        assertEquals("Sorcerer Nue", tag.m_128461_("JJYFCopiedFrom") + " " + tag.m_128461_("SHIKIGAMI_NAME"));
        assertEquals(List.of("乙骨模仿: 已复制 Sorcerer 的技能 705"), okkotsu.actionBar);

        // With every main slot taken, the new copy is dropped into the level as an item entity
        // instead.
        okkotsu.m_150109_().f_35974_.replaceAll(stack -> copy(999));
        copiesAfterHit(attacker, "jujutsucraft:damage_curse");
        assertTrue(world.level.entities.stream().anyMatch(entity -> entity instanceof ItemEntity item
                && item.m_32055_().m_41783_().m_128459_("skill") == 705));
    }

    @Test
    void onlyCopyableSkillsOfJujutsuDamageAreCopied() {
        // mob_attack does not count as jujutsu damage. Under damage_combat these six skills are
        // refused, while 503 is copied.
        assertEquals(0, copiesAfterHit(attacker(705), "minecraft:mob_attack"));
        for (double skill : new double[] {99, 700, 702, 505, 510, 525}) {
            assertEquals(0, copiesAfterHit(attacker(skill), "jujutsucraft:damage_combat"), "skill " + skill);
        }
        assertEquals(1, copiesAfterHit(attacker(503), "jujutsucraft:damage_combat"));
    }

    @Test
    void ownTechniquesRikaAndLiftedCurseAreNotCopied() {
        // Each of these attackers yields no copy: one with the same friend_num, one whose owner
        // tag holds the player's UUID under either key, and a Rika.
        data.m_128347_("friend_num", 4);
        LivingEntity sameTeam = attacker(705);
        sameTeam.getPersistentData().m_128347_("friend_num", 4);
        assertEquals(0, copiesAfterHit(sameTeam, "jujutsucraft:damage_curse"));
        for (String ownerKey : List.of("OWNER_UUID", "Owner")) {
            LivingEntity own = attacker(705);
            own.getPersistentData().m_128359_(ownerKey, okkotsu.m_20149_());
            assertEquals(0, copiesAfterHit(own, "jujutsucraft:damage_curse"), ownerKey);
        }
        RikaEntity rika = world.add(new RikaEntity(new EntityType<>("Rika"), world.level), 0);
        rika.getPersistentData().m_128347_("skill", 705);
        assertEquals(0, copiesAfterHit(rika, "jujutsucraft:damage_curse"));

        // Once jujutsucraft:skill_curseis_lifted is done for the player, no hit makes a copy at
        // all.
        Advancement lifted = new Advancement();
        world.server.m_129889_().advancements.put(ResourceLocation.m_135820_("jujutsucraft:skill_curseis_lifted"), lifted);
        okkotsu.m_8960_().m_135996_(lifted).done = true;
        assertEquals(0, copiesAfterHit(attacker(705), "jujutsucraft:damage_curse"));
    }

    @Test
    void tickStartDropsBasicAttackCopiesAndReadiesUsedOnes() {
        // On a start-phase tick, skill 701 copies are emptied from the main, armor and offhand
        // lists, and a used copy loses its Used flag.
        List<ItemStack> basics = List.of(copy(701), copy(701), copy(701));
        ItemStack used = copy(705);
        used.m_41784_().m_128379_("Used", true);
        okkotsu.m_150109_().f_35974_.set(0, basics.get(0));
        okkotsu.m_150109_().f_35974_.set(1, used);
        okkotsu.m_150109_().f_35975_.set(0, basics.get(1));
        okkotsu.m_150109_().f_35976_.set(0, basics.get(2));
        post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, okkotsu));
        assertTrue(basics.stream().allMatch(ItemStack::m_41619_));
        assertFalse(used.m_41783_().m_128471_("Used"));
    }

    @Test
    void rightClickStartsTheCopiedTechnique() {
        ItemStack copy = copy(705);
        okkotsu.m_150109_().f_35974_.set(okkotsu.m_150109_().selected, copy);
        // A successful start writes the skill into the player's data and sets PRESS_Z. It also
        // marks the copy Used, applies CURSED_TECHNIQUE, puts the item on a 5-tick cooldown and
        // cancels the click with SUCCESS.
        RightClickItem click = post(new RightClickItem(okkotsu, copy));
        assertEquals(705, data.m_128459_("skill"));
        assertTrue(data.m_128471_("PRESS_Z") && copy.m_41783_().m_128471_("Used"));
        assertTrue(okkotsu.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
        assertEquals(5, okkotsu.m_36335_().ticks.get(copy.m_41720_()));
        assertEquals(List.of("乙骨模仿: 已发动 Sorcerer 的技能 705"), okkotsu.actionBar);
        assertTrue(click.isCanceled());
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
    }

    @Test
    void startThatDoesNotTakeIsRolledBackAndOthersAreLeftAlone() {
        // Here PRESS_Z is already set, COOLDOWN_TICKS is 7 and a sword is in hand instead of the
        // copy. The click fails and leaves no skill or effect, and both earlier values are kept.
        data.m_128379_("PRESS_Z", true);
        data.m_128347_("COOLDOWN_TICKS", 7);
        hold(okkotsu, new SwordItem());
        RightClickItem click = post(new RightClickItem(okkotsu, copy(705)));
        assertFalse(data.m_128441_("skill") || okkotsu.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()));
        assertTrue(data.m_128471_("PRESS_Z"));
        assertEquals(7, data.m_128459_("COOLDOWN_TICKS"));
        assertEquals(InteractionResult.FAIL, click.getCancellationResult());

        // A copy of skill 510 fails with a message of its own.
        click = post(new RightClickItem(okkotsu, copy(510)));
        assertEquals(InteractionResult.FAIL, click.getCancellationResult());
        assertEquals(List.of("乙骨模仿: 当前无法使用", "乙骨模仿: 这个复制来源无法发动"), okkotsu.actionBar);

        // While the player already runs skill 300, the click is neither canceled nor given a
        // result.
        data.m_128347_("skill", 300);
        click = post(new RightClickItem(okkotsu, copy(705)));
        assertFalse(click.isCanceled());
        assertNull(click.getCancellationResult());
    }
}
