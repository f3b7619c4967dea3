// Stand-in for Fabric Loader's FabricLoader: the game and config directories, mods and entrypoints.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.KnotClassLoader;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of(".");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** Set by the game's start, before any mod runs. */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public Optional<ModContainer> getModContainer(String id) {
        return KnotClassLoader.mods().stream().filter(mod -> mod.id().equals(id)).findFirst()
                .map(mod -> () -> () -> mod::version);
    }

    /** A new instance of each class that the mods list under the key, in class path order. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        for (KnotClassLoader.Mod mod : KnotClassLoader.mods()) {
            for (String className : mod.entrypoints().getOrDefault(key, List.of())) {
                try {
                    entrypoints.add(type.cast(Class.forName(className, true, FabricLoader.class.getClassLoader())
                            .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.id(), exception);
                }
            }
        }
        return entrypoints;
    }
}
