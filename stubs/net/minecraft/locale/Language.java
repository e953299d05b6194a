// Stand-in for the game: the English texts of the game and of every loaded mod.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    private Language(List<String> namespaces) {
        for (String namespace : namespaces) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            try (InputStream in = Language.class.getClassLoader().getResourceAsStream(path)) {
                if (in != null) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        texts.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            List<String> namespaces = new ArrayList<>(List.of("minecraft"));
            namespaces.addAll(FabricLoaderImpl.modIds());
            instance = new Language(namespaces);
        }
        return instance;
    }

    /** An unknown key reads as itself. */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
