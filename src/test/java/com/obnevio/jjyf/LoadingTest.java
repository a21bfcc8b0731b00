/*
 * Loads the mod and checks what it registers: the up key on 265 and the down key on 264 in one
 * category, plus network message 0.
 */
package com.obnevio.jjyf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.Test;

class LoadingTest {
    @Test
    void loadsKeysAndMessageAndRefusesAnotherNetworkVersion() {
        World world = new World();
        List<KeyMapping> keys = ModLoader.load();
        assertEquals(List.of("key.jjyf.okkotsu_infusion_up 265 key.categories.jjkf", "key.jjyf.okkotsu_infusion_down 264 key.categories.jjkf"),
                keys.stream().map(key -> key.name + " " + key.key + " " + key.category).toList());
        assertTrue(JjyfAddon.NETWORK.messages.containsKey(0));
        LocalPlayer local = new LocalPlayer(world.level, "Player");
        // A client reporting network version 2 is refused, while null is accepted for the same
        // LocalPlayer.
        assertFalse(ModLoader.join(world.player(0, 0), local, "2"));
        assertTrue(ModLoader.join(world.player(0, 0), local, null));
    }
}
