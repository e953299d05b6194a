package dev.telmero.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.telmero.TelmeRo;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every tunable value of the mod, read from config/nottoday_rewind.json. Times are in seconds
 * unless the name says ticks.
 */
public final class RewindConfig {
    /**
     * Pretty printing writes the default file one field per line, as in "restoreRadius": 16.0.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This starts out as the defaults, so get() returns usable values even before load has ever
     * run.
     */
    private static RewindConfig current = new RewindConfig();

    /**
     * The fields are public and mutable so Gson can fill them. Each field name is its JSON key.
     */
    public int rewindSeconds = 10;
    public int minRewindSeconds = 3;
    public int bufferSeconds = 30;
    public int playbackTicksMin = 20;
    public int playbackTicksMax = 60;
    public int graceTicks = 40;
    public double restoreHealthMinFraction = 0.3;
    public int startCharges = 3;
    public int maxCharges = 3;
    public int rechargeSeconds = 30;
    /** Full damage type ids, such as minecraft:generic_kill, that a rewind never saves from. */
    public List<String> ignoredDamageTypes = List.of("minecraft:generic_kill", "minecraft:outside_border");
    public boolean totemFirst = true;
    public boolean allowInCreative = false;
    public boolean allowInHardcore = false;
    public boolean rewindPlayerActions = true;
    public boolean restoreExplosions = true;
    public boolean restoreFire = true;
    public double restoreRadius = 16.0;
    public int maxTrackedBlocks = 20000;
    public double shockwaveRadius = 4.0;
    public double aggroResetRadius = 16.0;
    public int deathEchoSeconds = 10;

    /**
     * Each load swaps in a new object. Code that kept an earlier result keeps reading the old
     * values.
     */
    public static RewindConfig get() {
        return current;
    }

    /**
     * Reads the file, or writes it with the defaults when it is missing. A file that cannot be
     * read leaves the defaults in place; fields it does not name keep their defaults too.
     */
    public static void load() {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("nottoday_rewind.json");
        if (Files.notExists(file)) {
            // A deleted file also throws away values from an earlier load, not only on first
            // start.
            current = new RewindConfig();
            try {
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(current, writer);
                }
            } catch (IOException e) {
                // When the write fails, this is only logged, and the defaults stay in effect.
                TelmeRo.LOGGER.warn("Could not write the default config to {}", file, e);
            }
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            // Gson ignores keys in the file that match no field.
            RewindConfig loaded = GSON.fromJson(reader, RewindConfig.class);
            // An empty file parses to null.
            current = loaded != null ? loaded : new RewindConfig();
        } catch (IOException | JsonParseException e) {
            TelmeRo.LOGGER.warn("Could not read {}, using the defaults", file, e);
            // A broken file falls back to the defaults, not to the last good load.
            current = new RewindConfig();
        }
    }
}
