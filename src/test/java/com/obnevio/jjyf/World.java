/*
 * Each World loads the mod and builds a level, server side unless asked, with a server. Its
 * helpers place players and mobs there, put items in hand, build damage sources and post events on
 * the Forge bus. They return the event so tests can read what the listeners left in it.
 */
package com.obnevio.jjyf;

import static net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;

/** A server level to play in, with the mod loaded as the host loads it. */
class World {
    final Level level;
    final MinecraftServer server = new MinecraftServer();

    World() {
        this(false);
    }

    World(boolean clientSide) {
        ModLoader.load();
        level = new Level(clientSide) {
        };
    }

    /**
     * Technique and curse power go into a fresh PlayerVariables. PlayerCursePowerMAX keeps its
     * default, so tests that need a maximum set it themselves.
     */
    ServerPlayer player(double technique, double cursePower) {
        ServerPlayer player = new ServerPlayer(server, level, "Player");
        PlayerVariables variables = new PlayerVariables();
        variables.PlayerCurseTechnique = technique;
        variables.PlayerCursePower = cursePower;
        player.capabilities.put(PLAYER_VARIABLES_CAPABILITY, variables);
        return add(player, 0);
    }

    /**
     * Gives null when the entity has no variables capability.
     */
    static PlayerVariables variables(Entity entity) {
        return entity.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    <T extends Entity> T add(T entity, double x) {
        // Every entity sits on the x axis with y and z at 0, so distances in the tests are
        // differences of x.
        entity.m_6034_(x, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    LivingEntity mob(String typeName) {
        return add(new LivingEntity(new EntityType<>(typeName), level) {
        }, 0);
    }

    /**
     * Replaces the selected hotbar slot and returns the same stack, so tests can read or edit its
     * tag afterwards.
     */
    static ItemStack hold(Player player, Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_150109_().f_35974_.set(player.m_150109_().selected, stack);
        return stack;
    }

    /**
     * direct is the entity that dealt the hit and causing the one held responsible.
     */
    static DamageSource damage(String type, Entity direct, Entity causing) {
        return new DamageSource(ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_(type)), direct, causing);
    }

    /** A melee hit of the attacker, as LivingHurtEvent leaves it. */
    static float hit(LivingEntity target, Entity attacker, float amount) {
        return hurt(target, damage("minecraft:player_attack", attacker, attacker), amount);
    }

    static float hurt(LivingEntity target, DamageSource source, float amount) {
        return post(new LivingHurtEvent(target, source, amount)).getAmount();
    }

    /**
     * Returns the event itself, so callers can read its amount, cancellation or result after the
     * listeners ran.
     */
    static <E extends Event> E post(E event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }
}
