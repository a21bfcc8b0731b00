// Stands in for Forge's loading of the mods on a client, and for that client's login to its integrated server.
package net.minecraftforge.fml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModLoader {
    private static RegisterKeyMappingsEvent keyMappings;

    private ModLoader() {
    }

    /** Loads the mods beside META-INF/mods.toml once per JVM, and returns the key mappings they registered. */
    public static synchronized List<KeyMapping> load() {
        if (keyMappings == null) {
            try {
                Path modsToml = Path.of(ModLoader.class.getClassLoader().getResource("META-INF/mods.toml").toURI());
                keyMappings = loadMods(modsToml.getParent().getParent(), declaredModIds(Files.readAllLines(modsToml)));
            } catch (Exception e) {
                throw new IllegalStateException("mod loading failed", e);
            }
        }
        return keyMappings.registered;
    }

    private static RegisterKeyMappingsEvent loadMods(Path root, Set<String> declared) throws Exception {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, ModLoader.class.getClassLoader()));
            }
        }
        RegisterKeyMappingsEvent registered = new RegisterKeyMappingsEvent();
        // Each mod is constructed, set up and given the key mapping event before the next mod is
        // constructed, whereas Forge constructs every mod before any mod gets its setup event.
        for (Class<?> modClass : classes) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                continue;
            }
            if (!declared.contains(mod.value())) {
                throw new IllegalStateException("@Mod(\"" + mod.value() + "\") is not declared in META-INF/mods.toml");
            }
            EventBus modBus = new EventBus();
            new FMLJavaModLoadingContext(modBus);
            modClass.getDeclaredConstructor().newInstance();
            for (Class<?> subscriber : classes) {
                Mod.EventBusSubscriber subscribes = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscribes != null && subscribes.modid().equals(mod.value()) && Arrays.asList(subscribes.value()).contains(Dist.CLIENT)) {
                    (subscribes.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
                }
            }
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(registered);
        }
        return registered;
    }

    /** The modId of each [[mods]] section. */
    private static Set<String> declaredModIds(List<String> lines) {
        Set<String> ids = new HashSet<>();
        String section = "";
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("[")) {
                section = line;
            } else if (section.equals("[[mods]]") && line.matches("modId\\s*=\\s*\".*\"")) {
                ids.add(line.substring(line.indexOf('"') + 1, line.length() - 1));
            }
        }
        return ids;
    }

    /**
     * Logs the local player in to the integrated server: the server tests the version the client reports
     * (null: the client's own) and the client tests the server's; either refusal ends the login.
     */
    public static boolean join(ServerPlayer serverPlayer, LocalPlayer localPlayer, String clientVersion) {
        for (SimpleChannel channel : NetworkRegistry.CHANNELS) {
            String reported = clientVersion != null ? clientVersion : channel.version.get();
            if (!channel.serverAccepts.test(reported) || !channel.clientAccepts.test(channel.version.get())) {
                return false;
            }
        }
        NetworkRegistry.CHANNELS.forEach(channel -> channel.connection = serverPlayer);
        Minecraft.m_91087_().f_91074_ = localPlayer;
        return true;
    }
}
