// Stands in for Forge's NetworkRegistry: the channels that the login checks.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // The name is ignored and a second channel with the same name is kept, whereas Forge
        // rejects a channel name that is already registered.
        SimpleChannel channel = new SimpleChannel(version, clientAccepts, serverAccepts);
        CHANNELS.add(channel);
        return channel;
    }
}
