/*
 * Checks the infusion level kept in the held weapon's tag under LEVEL. Key presses on the client,
 * linked to the server player by ModLoader.join, step it, and so do direct calls to
 * JjyfAddon.adjustOkkotsuInfusion. Each step spends curse power and reports on the action bar, and
 * melee hits are then scaled by the level.
 */
package com.obnevio.jjyf;

import static com.obnevio.jjyf.World.damage;
import static com.obnevio.jjyf.World.hit;
import static com.obnevio.jjyf.World.hold;
import static com.obnevio.jjyf.World.hurt;
import static com.obnevio.jjyf.World.variables;
import static net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class InfusionTest {
    private static final String LEVEL = "JJYFOkkotsuInfusionLevel";
    private final World world = new World();

    /**
     * Finds the mapping by GLFW key code among those ModLoader.load returns, so 265 is the up key
     * and 264 the down key; an unknown code throws.
     */
    private static KeyMapping key(int glfwKey) {
        return ModLoader.load().stream().filter(key -> key.key == glfwKey).findFirst().orElseThrow();
    }

    private static void press(int... glfwKeys) {
        for (int glfwKey : glfwKeys) {
            key(glfwKey).m_7249_(true);
            key(glfwKey).m_7249_(false);
        }
    }

    @Test
    void arrowKeysSetTheLevelThatTheHitDeals() {
        ServerPlayer player = world.player(5, 300);
        LocalPlayer local = new LocalPlayer(world.level, "Player");
        local.capabilities.put(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
        ModLoader.join(player, local, null);
        SwordItem sword = new SwordItem();
        sword.maxDamage = 1000;
        ItemStack weapon = hold(player, sword);
        // From 300 power, up, up, down runs the level 1, 2, 1 and costs 100 whichever way it
        // steps, leaving 0.
        press(265, 265, 264);
        // The weapon-damage suffix a message may carry is stripped, so only level and cost are
        // compared.
        assertEquals(List.of("乙骨灌注: +1  咒力-100", "乙骨灌注: +2  咒力-100", "乙骨灌注: +1  咒力-100"),
                player.actionBar.stream().map(message -> message.replace("  咒具受损", "")).toList());
        assertEquals(1, weapon.m_41783_().m_128451_(LEVEL));
        // The LocalPlayer's own variables read 0, so the spent power reaches the client.
        assertEquals(0, variables(local).PlayerCursePower);
        // Level 1 on an ordinary mob gives 10 × 1.1 = 11.
        assertEquals(11.0F, hit(world.mob("Zombie"), player, 10.0F), 1e-4);

        variables(player).PlayerCursePower = 1000;
        // Two downs before one release step the level only once. With no client player a press
        // does nothing, so the level ends at 2.
        key(265).m_7249_(true);
        key(265).m_7249_(true);
        key(265).m_7249_(false);
        Minecraft.m_91087_().f_91074_ = null;
        press(265);
        assertEquals(2, weapon.m_41783_().m_128451_(LEVEL));
    }

    @Test
    void refusalsAndLimits() {
        // A technique 7 player gets no message, and no tag is created on its sword.
        ServerPlayer stranger = world.player(7, 1000);
        ItemStack strangerWeapon = hold(stranger, new SwordItem());
        JjyfAddon.adjustOkkotsuInfusion(stranger, 1);
        assertEquals(List.of(), stranger.actionBar);
        assertNull(strangerWeapon.m_41783_());

        // Three refusals follow: no sword or cursed tool in hand, 50 power against a cost of 100,
        // and a level already at the cap of 8. None of them spends power.
        ServerPlayer player = world.player(5, 50);
        hold(player, new Item());
        JjyfAddon.adjustOkkotsuInfusion(player, 1);
        ItemStack weapon = hold(player, new SwordItem());
        JjyfAddon.adjustOkkotsuInfusion(player, 1);
        weapon.m_41784_().m_128405_(LEVEL, 8);
        variables(player).PlayerCursePower = 1000;
        JjyfAddon.adjustOkkotsuInfusion(player, 1);
        assertEquals(List.of("乙骨灌注: 请手持剑或咒具", "乙骨灌注: 咒力不足，需要100", "乙骨灌注: +8 已到上限"), player.actionBar);
        assertEquals(1000, variables(player).PlayerCursePower);

        // Stepping from 1 to 0 removes the key rather than storing 0.
        weapon.m_41784_().m_128405_(LEVEL, 1);
        JjyfAddon.adjustOkkotsuInfusion(player, -1);
        assertFalse(weapon.m_41784_().m_128441_(LEVEL));
    }

    @Test
    void multiplierFollowsLevelAndTarget() {
        ServerPlayer player = world.player(5, 0);
        ItemStack weapon = hold(player, new SwordItem());
        // Three kinds of target count as cursed here: a mob flagged CursedSpirit, a type
        // registered as jujutsucraft:cursed_spirit_grade_1, and a RikaEntity.
        LivingEntity zombie = world.mob("Zombie");
        LivingEntity flagged = world.mob("Zombie");
        flagged.getPersistentData().m_128379_("CursedSpirit", true);
        LivingEntity registered = world.mob("Spirit");
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.m_135820_("jujutsucraft:cursed_spirit_grade_1"), registered.m_6095_());
        LivingEntity rika = world.add(new RikaEntity(new EntityType<>("Rika"), world.level), 0);

        // Ordinary mobs take +10% per positive level and −5% per negative one, and cursed targets
        // the reverse. Level 2 gives 12 and 9; level −7 gives 6.5 and 17.
        weapon.m_41784_().m_128405_(LEVEL, 2);
        assertEquals(List.of(12.0F, 9.0F, 9.0F, 9.0F),
                List.of(hit(zombie, player, 10), hit(flagged, player, 10), hit(registered, player, 10), hit(rika, player, 10)));
        weapon.m_41784_().m_128405_(LEVEL, -7);
        assertEquals(6.5F, hit(zombie, player, 10), 1e-4);
        assertEquals(17.0F, hit(flagged, player, 10), 1e-4);
        // minecraft:arrow damage caused by the player stays at 10, even at level −7.
        Entity arrow = world.add(new Entity(new EntityType<>("Arrow"), world.level) {
        }, 0);
        assertEquals(10.0F, hurt(zombie, damage("minecraft:arrow", arrow, player), 10));
    }

    @Test
    void infusableItems() {
        ServerPlayer player = world.player(5, 100000);
        Item tagged = new Item();
        tagged.tags.add(ItemTags.create(ResourceLocation.m_135820_("jujutsucraft:cursed_tool_grade2")));
        Item named = new Item();
        ForgeRegistries.ITEMS.register(ResourceLocation.m_135820_("jujutsucraft:sword_of_test"), named);
        // Each fresh item starts at level 0, so acceptance shows as a +1 message. The five tool
        // kinds pass, as do an item tagged jujutsucraft:cursed_tool_grade2 and one registered as
        // jujutsucraft:sword_of_test; a plain Item does not.
        for (Item item : List.of(new SwordItem(), new AxeItem(), new PickaxeItem(), new ShovelItem(), new HoeItem(), tagged, named, new Item())) {
            hold(player, item);
            JjyfAddon.adjustOkkotsuInfusion(player, 1);
        }
        assertEquals(List.of(true, true, true, true, true, true, true, false),
                player.actionBar.stream().map(message -> message.startsWith("乙骨灌注: +1  咒力-100")).toList());
    }
}
