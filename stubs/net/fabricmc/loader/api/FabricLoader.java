// Stand-in for the Fabric loader's public face.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Created if missing; the game folder is fabric.gameDir, else the working folder. */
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
