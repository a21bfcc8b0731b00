// Stands in for JujutsuCraft's item registrations that the add-on uses.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class JujutsucraftModItems {
    public static final RegistryObject<Item> COPIED_CURSED_TECHNIQUE =
            RegistryObject.create("jujutsucraft:copied_cursed_technique", new Item(), ForgeRegistries.ITEMS);

    private JujutsucraftModItems() {
    }
}
