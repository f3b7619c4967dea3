// Stand-in for Minecraft's Minecraft: the client, its screen, player, packs, server connection and task queue.
package net.minecraft.client;

import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.ClientPackSource;
import net.minecraft.client.resources.server.DownloadedPackSource;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    /**
     * Never null here, even before a server is joined; in Minecraft the player field is null while
     * no world is loaded.
     */
    public final LocalPlayer player = new LocalPlayer("Player");
    public Screen screen;
    private final Thread gameThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager();
    private final DownloadedPackSource downloadedPackSource;
    private final PackRepository resourcePackRepository;
    private ResourceManager resourceManager;
    private ClientPacketListener connection;
    private int guiWidth = 480;
    private int guiHeight = 270;

    /** Builds the pack repository, runs the mods' client entrypoints as Fabric does, then loads the packs. */
    public Minecraft(Path gameDir) {
        instance = this;
        downloadedPackSource = new DownloadedPackSource(this, gameDir.resolve("downloads"));
        resourcePackRepository = new PackRepository(new ClientPackSource(), downloadedPackSource);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        resourcePackRepository.reload();
        options.loadSelectedResourcePacks(resourcePackRepository);
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(guiWidth, guiHeight);
        printScreen();
    }

    /** Prints the open screen's class and title. */
    public void printScreen() {
        System.out.println(screen == null ? "screen none" : "screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
    }

    /** A new GUI size; the open screen is initialized again for it. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (screen != null) screen.init(width, height);
    }

    public int getGuiWidth() {
        return guiWidth;
    }

    public int getGuiHeight() {
        return guiHeight;
    }

    /**
     * Always the player in this stub, whereas Minecraft returns its camera entity, which can be
     * another entity, for example one being spectated.
     */
    public Entity getCameraEntity() {
        return player;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public DownloadedPackSource getDownloadedPackSource() {
        return downloadedPackSource;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Rebuilds the resources from the selected packs. */
    public CompletableFuture<Void> reloadResourcePacks() {
        // The rebuild happens at once and the returned future is already complete; Minecraft's own
        // reload runs in the background and completes later.
        resourceManager = new ResourceManager(resourcePackRepository.getSelectedPacks());
        System.out.println("resources reloaded from " + resourcePackRepository.getSelectedIds());
        return CompletableFuture.completedFuture(null);
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ServerData getCurrentServer() {
        return connection == null ? null : connection.getServerData();
    }

    public void connect(String host) {
        connection = new ClientPacketListener(this, new Connection(), new ServerData("Server", host));
        System.out.println("connected to " + host);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {
        }, this);
    }

    public void disconnect() {
        ClientPacketListener listener = connection;
        downloadedPackSource.cleanupAfterDisconnect();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(listener, this);
        connection = null;
        System.out.println("disconnected");
    }
}
