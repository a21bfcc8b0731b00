// Stands in for JujutsuCraft's player and world variables.
package net.mcreator.jujutsucraft.network;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.network.NetworkRegistry;

public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>();

    public static class PlayerVariables {
        public double PlayerCurseTechnique;
        public double PlayerCurseTechnique2;
        public double PlayerCursePower;
        public double PlayerCursePowerMAX;

        /** Sends the values to the player's client: here the local player, when the entity is its server player. */
        public void syncPlayerVariables(Entity entity) {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            boolean connected = NetworkRegistry.CHANNELS.stream().anyMatch(channel -> channel.connection == entity);
            PlayerVariables client = local == null ? null : local.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (connected && client != null) {
                client.PlayerCurseTechnique = PlayerCurseTechnique;
                client.PlayerCurseTechnique2 = PlayerCurseTechnique2;
                client.PlayerCursePower = PlayerCursePower;
                client.PlayerCursePowerMAX = PlayerCursePowerMAX;
            }
        }
    }

    public static class MapVariables {
        private static final Map<LevelAccessor, MapVariables> BY_LEVEL = new WeakHashMap<>();
        public double DomainExpansionRadius;

        /**
         * Each level gets its own instance here, while MCreator's generated get keeps one saved
         * instance in the overworld for the server and one for the client.
         */
        public static MapVariables get(LevelAccessor world) {
            return BY_LEVEL.computeIfAbsent(world, key -> new MapVariables());
        }
    }
}
