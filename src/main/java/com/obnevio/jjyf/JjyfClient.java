/*
 * Sets up two client key bindings that send AdjustOkkotsuInfusionMessage with +1 or -1 to the
 * server over JjyfAddon.NETWORK. edgeKey wraps each binding so its action fires once per press
 * rather than on every state update. ModBus registers both static instances when the mod bus
 * raises RegisterKeyMappingsEvent.
 */
package com.obnevio.jjyf;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class JjyfClient {
    private static final int KEY_ARROW_UP = 265;
    private static final int KEY_ARROW_DOWN = 264;

    private static final KeyMapping OKKOTSU_INFUSION_UP_KEY = edgeKey(
        "key.jjyf.okkotsu_infusion_up",
        KEY_ARROW_UP,
        () -> JjyfAddon.NETWORK.sendToServer(new AdjustOkkotsuInfusionMessage(1))
    );
    private static final KeyMapping OKKOTSU_INFUSION_DOWN_KEY = edgeKey(
        "key.jjyf.okkotsu_infusion_down",
        KEY_ARROW_DOWN,
        () -> JjyfAddon.NETWORK.sendToServer(new AdjustOkkotsuInfusionMessage(-1))
    );

    private JjyfClient() {
    }

    // Runs onPress once per key press (on the up-to-down transition), only while a local player exists.
    private static KeyMapping edgeKey(String name, int key, Runnable onPress) {
        return new KeyMapping(name, key, "key.categories.jjkf") {
            // Previous state for this binding alone; it starts false, so the first down state
            // reported counts as a press.
            private boolean wasDown;

            @Override
            public void m_7249_(boolean nowDown) {
                super.m_7249_(nowDown);
                if (!wasDown && nowDown) {
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        onPress.run();
                    }
                }
                // Updated even when the press was ignored, so a key held down before a player
                // exists fires only after it is released and pressed again.
                wasDown = nowDown;
            }
        };
    }

    @Mod.EventBusSubscriber(modid = JjyfAddon.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        private ModBus() {
        }

        @SubscribeEvent
        public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OKKOTSU_INFUSION_UP_KEY);
            event.register(OKKOTSU_INFUSION_DOWN_KEY);
        }
    }
}
