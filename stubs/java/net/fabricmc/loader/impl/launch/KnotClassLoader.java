// Stand-in for Fabric Loader's Knot launcher: the class loader that applies the mods' mixins.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Installed as the system class loader ({@code -Djava.system.class.loader}), it defines every class
 * of the game, the mods and their libraries itself and passes each through the Mixin transformer.
 * Mixin, ASM, the JDK and this package come from the parent.
 */
public final class KnotClassLoader extends ClassLoader {
    private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", KnotClassLoader.class.getPackageName() + ".");
    private static List<Mod> mods;
    private static boolean mixinStarted;

    static {
        registerAsParallelCapable();
    }

    public KnotClassLoader(ClassLoader parent) {
        super(parent);
    }

    /** A mod found on the class path through its fabric.mod.json. */
    public record Mod(String id, String version, Map<String, List<String>> entrypoints, List<String> mixins) {
    }

    /** Every mod whose fabric.mod.json is on the class path. */
    public static synchronized List<Mod> mods() {
        if (mods != null) return mods;
        List<Mod> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(KnotClassLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStream stream = url.openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
                    Map<String, List<String>> entrypoints = new LinkedHashMap<>();
                    json.getAsJsonObject("entrypoints").entrySet().forEach(entry ->
                            entrypoints.put(entry.getKey(), strings(entry.getValue())));
                    found.add(new Mod(json.get("id").getAsString(), json.get("version").getAsString(),
                            entrypoints, json.has("mixins") ? strings(json.get("mixins")) : List.of()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return mods = List.copyOf(found);
    }

    private static List<String> strings(JsonElement array) {
        return array.getAsJsonArray().asList().stream().map(JsonElement::getAsString).toList();
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                URL url = getParent().getResource(name.replace('.', '/') + ".class");
                // The JDK's own classes (jrt:) and the parent's packages are left to the parent.
                if (url == null || url.getProtocol().equals("jrt") || PARENT_PACKAGES.stream().anyMatch(name::startsWith)) {
                    return getParent().loadClass(name);
                }
                byte[] bytes = transform(name, classBytes(name));
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    /** The class file as found on the class path or in the JDK, or null when there is none. */
    static byte[] classBytes(String name) {
        try (InputStream stream = KnotClassLoader.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (stream == null) return null;
            return stream.readAllBytes();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static byte[] transform(String name, byte[] bytes) {
        synchronized (KnotClassLoader.class) {
            if (!mixinStarted) {
                mixinStarted = true;
                startMixin();
            }
        }
        MixinServiceKnot service = (MixinServiceKnot) MixinService.getService();
        return service.transformer() == null ? bytes : service.transformer().transformClassBytes(name, name, bytes);
    }

    /** Boots Mixin as Fabric's launcher does, adds every mod's mixin configs and enters the default phase. */
    private static void startMixin() {
        System.setProperty("mixin.service", MixinServiceKnot.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (Mod mod : mods()) mod.mixins().forEach(Mixins::addConfiguration);
        ((MixinServiceKnot) MixinService.getService()).enterDefaultPhase();
    }
}
