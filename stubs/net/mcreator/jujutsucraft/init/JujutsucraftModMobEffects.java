// Stands in for JujutsuCraft's effect registrations that the add-on uses.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModMobEffects {
    /**
     * Registered on class load; Forge's RegistryObject only refers to values registered elsewhere.
     */
    public static final RegistryObject<MobEffect> CURSED_TECHNIQUE =
            RegistryObject.create("jujutsucraft:cursed_technique", new MobEffect(), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> DEEP_CONCENTRATION =
            RegistryObject.create("jujutsucraft:deep_concentration", new MobEffect(), ForgeRegistries.MOB_EFFECTS);
    public static final RegistryObject<MobEffect> DOMAIN_EXPANSION =
            RegistryObject.create("jujutsucraft:domain_expansion", new MobEffect(), ForgeRegistries.MOB_EFFECTS);

    private JujutsucraftModMobEffects() {
    }
}
