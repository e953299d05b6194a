// Stand-in for the Fabric loader: its public face, as far as the mod uses it.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The game folder is the working folder, unless the system property
 * {@code fabric.gameDir} names another.
 */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * {@code config/} under the game folder, created if missing as the real loader does.
     */
    public Path getConfigDir() {
        Path gameDir = Path.of(System.getProperty("fabric.gameDir", System.getProperty("user.dir")));
        Path configDir = gameDir.toAbsolutePath().normalize().resolve("config");
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return configDir;
    }
}
