// Stand-in for the Fabric loader: the mods and their entrypoints.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class FabricLoaderImpl {
    /** One fabric.mod.json; one JVM plays both sides, so every mixin config applies whatever its side. */
    public record Mod(String id, Map<String, List<String>> entrypoints,
            @SerializedName("mixins") List<String> mixinConfigs) {
        public Mod {
            entrypoints = entrypoints == null ? Map.of() : entrypoints;
            mixinConfigs = mixinConfigs == null ? List.of() : mixinConfigs;
        }
    }

    private static List<Mod> mods;
    private static final Set<String> ranEntrypoints = new HashSet<>();

    private FabricLoaderImpl() {
    }

    /** Every fabric.mod.json on the class path, read once. */
    public static synchronized List<Mod> mods() {
        if (mods == null) {
            List<Mod> found = new ArrayList<>();
            try {
                // Only fabric.mod.json files on the system class path are read; the Fabric loader
                // also discovers mods in the mods folder.
                for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        found.add(new Gson().fromJson(reader, Mod.class));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            mods = List.copyOf(found);
        }
        return mods;
    }

    public static List<String> modIds() {
        return mods().stream().map(Mod::id).toList();
    }

    /** Runs the entrypoints under key ("main" or "client") at most once per JVM, as per game launch. */
    public static synchronized void runEntrypoints(String key) {
        if (!ranEntrypoints.add(key)) {
            return;
        }
        for (Mod mod : mods()) {
            // Each entry must be a plain class name with a no-argument constructor; the Fabric
            // loader also accepts entry objects with a language adapter.
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                Object entrypoint;
                try {
                    entrypoint = Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.id(), e);
                }
                switch (key) {
                    case "main" -> ((ModInitializer) entrypoint).onInitialize();
                    case "client" -> ((ClientModInitializer) entrypoint).onInitializeClient();
                    // Any key other than main or client throws here; the Fabric loader also serves
                    // other keys, such as server.
                    default -> throw new IllegalArgumentException("Unknown entrypoint key " + key);
                }
            }
        }
    }
}
