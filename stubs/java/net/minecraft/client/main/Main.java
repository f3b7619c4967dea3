// Stand-in for Minecraft's start: the game with the mods on the class path, played from a console.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.state.LightmapRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

/**
 * Reads one action a line from standard input and prints what happens; tasks queued with
 * Minecraft.execute run after each line. {@code --gameDir DIR} sets the game directory (run).
 */
public final class Main {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static Minecraft minecraft;
    private static SimpleContainer chest;
    private static double mouseX;
    private static double mouseY;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        // The option is read only as the first argument and defaults to run, while the game
        // accepts --gameDir anywhere and defaults to the working directory.
        Path gameDir = Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run");
        FabricLoader.getInstance().setGameDir(gameDir);
        minecraft = new Minecraft(gameDir);
        // Commands are registered once at start-up with an empty context, whereas Fabric API fires
        // this callback when joining a world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new CommandBuildContext() {
        });
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                if (!line.isBlank()) perform(line.strip());
                minecraft.runAllTasks();
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
                exception.printStackTrace();
            }
        }
        System.exit(0);
    }

    private static void perform(String line) {
        if (line.startsWith("/")) {
            try {
                DISPATCHER.execute(line.substring(1), new FabricClientCommandSource() {
                });
            } catch (CommandSyntaxException exception) {
                System.out.println("error: " + exception.getMessage());
            }
            return;
        }
        String[] words = line.split(" +", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] arguments = rest.isEmpty() ? new String[0] : rest.split(" +");
        Screen screen = minecraft.screen;
        LocalPlayer player = minecraft.player;
        switch (words[0]) {
            case "frame" -> frame(arguments);
            case "click" -> click(number(arguments, 0), number(arguments, 1), button(arguments));
            case "release" -> release(number(arguments, 0), number(arguments, 1), button(arguments));
            case "drag" -> drag(number(arguments, 0), number(arguments, 1), button(arguments));
            case "scroll" -> {
                move(number(arguments, 0), number(arguments, 1));
                // Only the screen's own handler runs here, with none of Fabric API's allow, before
                // or after scroll events that the game fires.
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, number(arguments, 2));
            }
            case "key" -> {
                KeyEvent event = new KeyEvent((int) number(arguments, 0), 0, 0);
                if (screen != null) {
                    // The game also fires Fabric API's allowKeyPress and beforeKeyPress events and
                    // can skip keyPressed, but this stub fires only afterKeyPress.
                    screen.keyPressed(event);
                    ScreenKeyboardEvents.afterKeyPress(screen).invoker().afterKeyPress(screen, event);
                }
            }
            case "type" -> rest.codePoints().forEach(codepoint -> {
                if (minecraft.screen != null) minecraft.screen.charTyped(new CharacterEvent(codepoint, 0));
            });
            case "screen" -> minecraft.printScreen();
            case "size" -> minecraft.resize((int) number(arguments, 0), (int) number(arguments, 1));
            case "slot" -> player.getInventory().setItem((int) number(arguments, 0), item(rest.split(" ", 2)[1]));
            case "select" -> player.getInventory().setSelectedSlot((int) number(arguments, 0));
            case "inventory" -> minecraft.setScreenAndShow(new InventoryScreen(player));
            case "chest" -> {
                int rows = (int) number(arguments, 0);
                chest = new SimpleContainer(rows * 9);
                minecraft.setScreenAndShow(new ContainerScreen(new ChestMenu(player.getInventory(), chest, rows),
                        player.getInventory(), Component.literal("Chest")));
            }
            case "chestslot" -> chest.setItem((int) number(arguments, 0), item(rest.split(" ", 2)[1]));
            case "carry" -> (screen instanceof AbstractContainerScreen<?> container ? container.getMenu() : player.inventoryMenu)
                    .setCarried(item(rest));
            case "close" -> {
                if (screen != null) screen.onClose();
            }
            case "modmenu" -> FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)
                    .forEach(api -> minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(minecraft.screen)));
            case "connect" -> minecraft.connect(rest);
            case "disconnect" -> minecraft.disconnect();
            case "push" -> minecraft.getConnection().handleResourcePackPush(new ClientboundResourcePackPushPacket(
                    UUID.fromString(arguments[0]), arguments[1], arguments.length > 2 ? arguments[2] : "", true, Optional.empty()));
            case "pop" -> minecraft.getConnection().handleResourcePackPop(new ClientboundResourcePackPopPacket(
                    arguments.length > 0 ? Optional.of(UUID.fromString(arguments[0])) : Optional.empty()));
            case "packs" -> System.out.println("available " + minecraft.getResourcePackRepository().getAvailableIds()
                    + "\nselected " + minecraft.getResourcePackRepository().getSelectedIds());
            case "resource" -> System.out.println("resource " + rest + " " + minecraft.getResourceManager().getResource(Identifier.parse(rest))
                    .map(resource -> "from " + resource.sourcePackId()).orElse("not found"));
            case "world" -> {
                LightmapRenderState lightmap = new LightmapRenderState();
                new LightmapRenderStateExtractor(minecraft).extract(lightmap, 1.0F);
                Component nameTag = new LivingEntityRenderer<LocalPlayer>().extractNameTag(player, 0.0);
                System.out.println("lightmap brightness " + lightmap.brightness);
                System.out.println(nameTag == null ? "own name tag hidden" : "own name tag \"" + nameTag.getString() + "\"");
            }
            default -> System.out.println("error: unknown action " + words[0]);
        }
    }

    /** Draws the open screen, or the HUD when none is open, at the mouse given or last used. */
    private static void frame(String[] arguments) {
        if (arguments.length >= 2) move(number(arguments, 0), number(arguments, 1));
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.getGuiWidth(), minecraft.getGuiHeight());
        Screen screen = minecraft.screen;
        if (screen == null) {
            minecraft.gui.extractRenderState(graphics, DeltaTracker.ONE);
            return;
        }
        screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        ScreenEvents.afterExtract(screen).invoker().afterExtract(screen, graphics, (int) mouseX, (int) mouseY, 1.0F);
    }

    private static void click(double x, double y, int button) {
        move(x, y);
        Screen screen = minecraft.screen;
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        // Only allowMouseClick fires, while the game with Fabric API also fires beforeMouseClick
        // and afterMouseClick around the screen's handler.
        if (screen != null && ScreenMouseEvents.allowMouseClick(screen).invoker().allowMouseClick(screen, event)) {
            screen.mouseClicked(event, false);
        }
    }

    private static void drag(double x, double y, int button) {
        double deltaX = x - mouseX;
        double deltaY = y - mouseY;
        move(x, y);
        Screen screen = minecraft.screen;
        if (screen == null) return;
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        // Fabric API's allowMouseDrag and beforeMouseDrag are not fired here, unlike in the game.
        boolean consumed = screen.mouseDragged(event, deltaX, deltaY);
        ScreenMouseEvents.afterMouseDrag(screen).invoker().afterMouseDrag(screen, event, deltaX, deltaY, consumed);
    }

    private static void release(double x, double y, int button) {
        move(x, y);
        Screen screen = minecraft.screen;
        if (screen == null) return;
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        // Fabric API's allowMouseRelease and beforeMouseRelease are not fired here, unlike in the
        // game.
        boolean consumed = screen.mouseReleased(event);
        ScreenMouseEvents.afterMouseRelease(screen).invoker().afterMouseRelease(screen, event, consumed);
    }

    private static void move(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    private static double number(String[] arguments, int index) {
        return Double.parseDouble(arguments[index]);
    }

    private static int button(String[] arguments) {
        return arguments.length > 2 ? Integer.parseInt(arguments[2]) : 0;
    }

    /**
     * {@code {"id":"iron_sword","count":1,"name":"…","model":"ns:path","lore":[LINE…],"data":{…}}}, a LINE a
     * string or a list of {@code {"text":"…","color":"white"|"#RRGGBB"}}; {@code empty} is no item.
     */
    private static ItemStack item(String text) {
        if (text.strip().equals("empty")) return ItemStack.EMPTY;
        JsonObject json = JsonParser.parseString(text).getAsJsonObject();
        ItemStack stack = new ItemStack(Identifier.parse(json.get("id").getAsString()), json.has("count") ? json.get("count").getAsInt() : 1);
        if (json.has("name")) stack.set(DataComponents.CUSTOM_NAME, Component.literal(json.get("name").getAsString()));
        if (json.has("model")) stack.set(DataComponents.ITEM_MODEL, Identifier.parse(json.get("model").getAsString()));
        if (json.has("data")) stack.set(DataComponents.CUSTOM_DATA, CustomData.of((CompoundTag) tag(json.get("data"))));
        if (json.has("lore")) {
            List<Component> lines = new ArrayList<>();
            for (JsonElement line : json.getAsJsonArray("lore")) {
                if (line.isJsonPrimitive()) {
                    lines.add(Component.literal(line.getAsString()));
                    continue;
                }
                MutableComponent styled = Component.literal("");
                for (JsonElement segment : line.getAsJsonArray()) {
                    JsonObject part = segment.getAsJsonObject();
                    Style style = Style.EMPTY;
                    if (part.has("color")) style = style.withColor(color(part.get("color").getAsString()));
                    styled.append(Component.literal(part.get("text").getAsString()).withStyle(style));
                }
                lines.add(styled);
            }
            stack.set(DataComponents.LORE, new ItemLore(lines));
        }
        return stack;
    }

    private static TextColor color(String name) {
        return TextColor.fromRgb(name.startsWith("#") ? Integer.parseInt(name.substring(1), 16)
                : ChatFormatting.valueOf(name.toUpperCase(Locale.ROOT)).getColor());
    }

    private static Tag tag(JsonElement json) {
        if (json.isJsonObject()) {
            CompoundTag compound = new CompoundTag();
            json.getAsJsonObject().entrySet().forEach(entry -> compound.put(entry.getKey(), tag(entry.getValue())));
            return compound;
        }
        if (json.isJsonArray()) {
            ListTag list = new ListTag();
            json.getAsJsonArray().forEach(element -> list.add(tag(element)));
            return list;
        }
        return json.getAsJsonPrimitive().isNumber() ? new DoubleTag(json.getAsDouble()) : new StringTag(json.getAsString());
    }
}
