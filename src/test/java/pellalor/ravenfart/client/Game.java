package pellalor.ravenfart.client;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

/** Starts the game stand-in with the mod as the README does, types lines into its console and returns what it printed. */
public final class Game {
    private Game() {
    }

    public static String play(Path gameDir, String... lines) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Xshare:off", "-Djoml.nounsafe=true", "-Djava.system.class.loader=" + System.getProperty("game.loader"),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString())
                .redirectErrorStream(true).start();
        try (Writer input = new OutputStreamWriter(process.getOutputStream(), UTF_8)) {
            input.write(String.join("\n", lines) + "\n");
        }
        String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return output;
    }

    /** The game inside the test JVM, started once in the working directory, for screens that no console line opens. */
    public static synchronized Minecraft inProcess() {
        return Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft(Path.of("."));
    }

    public static String config(Path gameDir) throws IOException {
        return Files.readString(gameDir.resolve("config/ravenfart/ravenfart.json"));
    }
}
