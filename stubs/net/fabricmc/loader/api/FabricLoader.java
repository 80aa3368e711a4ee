// Stand-in for the Fabric loader's FabricLoader (not the real library): knows the game and config directories.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The directory set by setGameDir, else the system property fabric.gameDir, else "run". */
    public Path getGameDir() {
        if (gameDir != null) {
            return gameDir;
        }
        return Path.of(System.getProperty("fabric.gameDir", "run"));
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    /** gameDir/config, created when missing. */
    public Path getConfigDir() {
        Path dir = getGameDir().resolve("config");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return dir;
    }
}
