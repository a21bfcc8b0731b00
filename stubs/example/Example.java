// Stands in for the game: loads the mod as Forge does, logs a client in to an integrated server, and plays.
package example;

import static net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY;

import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        List<KeyMapping> keys = ModLoader.load();
        keys.forEach(key -> System.out.println("key registered: " + key.name + " on " + key.key + " in " + key.category));

        Level serverLevel = new Level(false) {
        };
        // Minecraft builds a ServerPlayer from a server, a ServerLevel and a GameProfile, and a
        // LocalPlayer from the client, a ClientLevel, a packet listener, stats and a recipe book.
        // These stubs take only a level and a name.
        ServerPlayer player = new ServerPlayer(new MinecraftServer(), serverLevel, "Okkotsu");
        LocalPlayer localPlayer = new LocalPlayer(new Level(true) {
        }, "Okkotsu");
        PlayerVariables variables = new PlayerVariables();
        variables.PlayerCurseTechnique = 5;
        variables.PlayerCursePower = 250;
        variables.PlayerCursePowerMAX = 250;
        player.capabilities.put(PLAYER_VARIABLES_CAPABILITY, variables);
        localPlayer.capabilities.put(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
        serverLevel.m_7967_(player);
        if (!ModLoader.join(player, localPlayer, null)) {
            System.out.println("login refused");
            return;
        }

        SwordItem ironSword = new SwordItem();
        ironSword.maxDamage = 250;
        ForgeRegistries.ITEMS.register(ResourceLocation.m_135820_("minecraft:iron_sword"), ironSword);
        ItemStack sword = new ItemStack(ironSword);
        player.m_150109_().f_35974_.set(player.m_150109_().selected, sword);

        KeyMapping up = keys.stream().filter(key -> key.key == 265).findFirst().orElseThrow();
        for (int press = 0; press < 2; press++) {
            up.m_7249_(true);
            up.m_7249_(false);
        }
        player.actionBar.forEach(message -> System.out.println("action bar: " + message));
        System.out.println("sword JJYFOkkotsuInfusionLevel: " + sword.m_41784_().m_128451_("JJYFOkkotsuInfusionLevel"));
        PlayerVariables seen = localPlayer.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        System.out.println("curse power left: " + seen.PlayerCursePower);

        LivingEntity zombie = new LivingEntity(new EntityType<>("Zombie"), serverLevel) {
        };
        serverLevel.m_7967_(zombie);
        ResourceKey<net.minecraft.world.damagesource.DamageType> playerAttack =
                ResourceKey.m_135785_(Registries.f_268580_, ResourceLocation.m_135820_("minecraft:player_attack"));
        LivingHurtEvent hurt = new LivingHurtEvent(zombie, new DamageSource(playerAttack, player, player), 6.0F);
        MinecraftForge.EVENT_BUS.post(hurt);
        System.out.println("zombie hit for 6.0 with the sword, damage after the hurt event: " + hurt.getAmount());
    }
}
