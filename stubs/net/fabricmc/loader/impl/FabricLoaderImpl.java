// Stand-in for the Fabric loader: the mods found through fabric.mod.json, and their entrypoints.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/**
 * Every {@code fabric.mod.json} on the class path, read once. The agent takes
 * the mixin configs from here; the game stand-in runs the entrypoints.
 */
public final class FabricLoaderImpl {
    /**
     * What the stand-in reads of one fabric.mod.json.
     */
    public record Mod(String id, Map<String, List<String>> entrypoints, List<String> mixinConfigs) {
    }

    private static List<Mod> mods;
    private static final Set<String> ranEntrypoints = new HashSet<>();

    private FabricLoaderImpl() {
    }

    public static synchronized List<Mod> mods() {
        if (mods == null) {
            mods = readMods();
        }
        return mods;
    }

    public static List<String> modIds() {
        return mods().stream().map(Mod::id).toList();
    }

    /**
     * Runs the entrypoints under key ("main" or "client") of every mod, at most
     * once per JVM, as the real loader runs each once per game launch.
     */
    public static synchronized void runEntrypoints(String key) {
        if (!ranEntrypoints.add(key)) {
            return;
        }
        for (Mod mod : mods()) {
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
                    default -> throw new IllegalArgumentException("Unknown entrypoint key " + key);
                }
            }
        }
    }

    private static List<Mod> readMods() {
        List<Mod> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    found.add(readMod(JsonParser.parseReader(reader).getAsJsonObject()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return List.copyOf(found);
    }

    private static Mod readMod(JsonObject json) {
        Map<String, List<String>> entrypoints = new LinkedHashMap<>();
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("entrypoints").entrySet()) {
                List<String> classNames = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    // An entrypoint is a class name, or an object whose "value" is one.
                    classNames.add(element.isJsonObject()
                            ? element.getAsJsonObject().get("value").getAsString()
                            : element.getAsString());
                }
                entrypoints.put(entry.getKey(), List.copyOf(classNames));
            }
        }
        List<String> mixinConfigs = new ArrayList<>();
        if (json.has("mixins")) {
            for (JsonElement element : json.getAsJsonArray("mixins")) {
                // One JVM plays both sides here, so every config applies whatever its "environment".
                mixinConfigs.add(element.isJsonObject()
                        ? element.getAsJsonObject().get("config").getAsString()
                        : element.getAsString());
            }
        }
        return new Mod(json.get("id").getAsString(), Map.copyOf(entrypoints), List.copyOf(mixinConfigs));
    }
}
