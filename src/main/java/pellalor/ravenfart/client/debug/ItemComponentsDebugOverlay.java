/*
 * Registers hooks on each container screen as it is initialised: a key hook, a draw hook and three
 * mouse hooks that together run one floating window. The key hook records the screen and the
 * hovered slot's stack in static fields. The draw hook paints only while that pair matches the
 * screen being drawn. The click hook picks a move or resize gesture, the drag hook rewrites the
 * bounds in the config, and the release hook ends the gesture and saves. All of this state is
 * static, so only one window is recorded at a time across every screen.
 */
package pellalor.ravenfart.client.debug;

import pellalor.ravenfart.client.config.ConfigTheme;
import pellalor.ravenfart.client.config.RavenfartConfig;
import pellalor.ravenfart.client.mixin.AbstractContainerScreenAccessor;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A window over container screens listing the data components of the item that was hovered when
 * the Item Components Key was pressed; the key hides it again. The title bar moves it and the
 * bottom-right corner resizes it, within the config's 180x100 floor. The bounds live in
 * {@link RavenfartConfig#INSTANCE} and are saved when a drag ends.
 */
public final class ItemComponentsDebugOverlay {
    /**
     * Height of the title strip: a left press above y + 14 moves the window, and component lines
     * begin at y + 14 + 3 = y + 17.
     */
    private static final int TITLE_HEIGHT = 14;
    /**
     * Side of the square grip at the bottom-right corner, used both for drawing it and for
     * hit-testing a resize press.
     */
    private static final int CORNER_SIZE = 8;
    /**
     * The floors are applied only in the resize branch of drag; render draws whatever bounds the
     * config holds.
     */
    private static final int MIN_WIDTH = 180;
    private static final int MIN_HEIGHT = 100;

    /** The window belongs to the screen it was opened on; a null stack means it is hidden. */
    private static Screen shownScreen;
    /**
     * Held by reference from the slot at open time, and read again on every frame rather than
     * copied.
     */
    private static ItemStack shownStack;
    /**
     * Set by startDrag and read by drag; endDrag resets it to NONE, and that reset is what
     * triggers the save.
     */
    private static Drag drag = Drag.NONE;
    /**
     * For MOVE, the pointer's distance from the window's top-left corner; for RESIZE, its distance
     * short of the right and bottom edges, so the grabbed point stays under the cursor.
     */
    private static double dragOffsetX;
    private static double dragOffsetY;

    private enum Drag { NONE, MOVE, RESIZE }

    private ItemComponentsDebugOverlay() {
    }

    /**
     * Other screens get no hooks, so the window is never drawn or clicked anywhere except on
     * container screens.
     */
    public static void registerInventoryScreenHooks() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof AbstractContainerScreen<?> containerScreen)) return;
            // Passes the already-cast container screen so toggle can read its hovered slot through
            // the accessor.
            ScreenKeyboardEvents.afterKeyPress(screen).register((s, event) -> toggle(containerScreen, event));
            ScreenEvents.afterExtract(screen).register((s, graphics, mouseX, mouseY, tickDelta) -> render(s, graphics));
            // startDrag's result is the allow-click answer, so returning false keeps the click
            // from reaching the screen.
            ScreenMouseEvents.allowMouseClick(screen).register(ItemComponentsDebugOverlay::startDrag);
            // The drag and release hooks run on every gesture; they act only while a MOVE or
            // RESIZE is in progress.
            ScreenMouseEvents.afterMouseDrag(screen).register((s, event, horizontal, vertical, consumed) -> drag(event));
            ScreenMouseEvents.afterMouseRelease(screen).register((s, event, consumed) -> endDrag());
        });
    }

    /**
     * Compares by reference, so any other screen object, even one of the same type, does not show
     * the window.
     */
    private static boolean isShownOn(Screen screen) {
        return shownStack != null && shownScreen == screen;
    }

    private static void toggle(AbstractContainerScreen<?> screen, KeyEvent event) {
        int key = RavenfartConfig.INSTANCE.debugItemComponentsKey;
        // A key of -1 means unbound, and then no key press toggles anything.
        if (key == -1 || event.key() != key) return;
        // A second press on the same screen hides the window without looking at the slot; on a
        // different screen the window is opened afresh for that screen's hovered item.
        if (isShownOn(screen)) {
            shownStack = null;
            return;
        }
        Slot slot = ((AbstractContainerScreenAccessor) screen).ravenfart$getHoveredSlot();
        // With nothing hovered or an empty slot, the state stays as it was, so pressing over empty
        // space does nothing.
        if (slot != null && slot.hasItem()) {
            shownScreen = screen;
            shownStack = slot.getItem();
        }
    }

    private static void render(Screen screen, GuiGraphicsExtractor graphics) {
        if (!isShownOn(screen)) return;
        RavenfartConfig config = RavenfartConfig.INSTANCE;
        Font font = Minecraft.getInstance().font;
        int x = config.debugItemComponentsWindowX;
        int y = config.debugItemComponentsWindowY;
        int width = config.debugItemComponentsWindowW;
        int height = config.debugItemComponentsWindowH;
        // Background, then outline, then the title strip inset by one pixel on every side, so the
        // border stays visible around it.
        graphics.fill(x, y, x + width, y + height, ConfigTheme.BG_DARK);
        graphics.outline(x, y, width, height, ConfigTheme.BORDER_LIGHT);
        graphics.fill(x + 1, y + 1, x + width - 1, y + TITLE_HEIGHT, ConfigTheme.PARCHMENT);
        String title = "Components: " + shownStack.getHoverName().getString();
        // Text is cut at width - 8 to leave 4 pixels each side; at the 180 minimum that is 172
        // pixels of text.
        graphics.text(font, font.plainSubstrByWidth(title, width - 8), x + 4, y + 3, ConfigTheme.GOLD, true);
        // One component a line, cut at the window's edge; widening the window shows more.
        graphics.enableScissor(x + 1, y + TITLE_HEIGHT, x + width - 1, y + height - 1);
        // Each line advances by the font height plus 2; with a 9-pixel font, the third component
        // starts at y + 17 + 22 = y + 39.
        int lineY = y + TITLE_HEIGHT + 3;
        for (TypedDataComponent<?> component : shownStack.getComponents()) {
            // Uses the toString forms of the component type and of its value.
            String line = component.type() + " = " + component.value();
            graphics.text(font, font.plainSubstrByWidth(line, width - 8), x + 4, lineY, ConfigTheme.TEXT_LIGHT, false);
            lineY += font.lineHeight + 2;
        }
        graphics.disableScissor();
        // The grip is drawn after the scissor is lifted, so it sits over any text in that corner.
        graphics.fill(x + width - CORNER_SIZE, y + height - CORNER_SIZE, x + width, y + height, ConfigTheme.GOLD_DARK);
    }

    /** Clicks on the window never reach the slots beneath it. */
    private static boolean startDrag(Screen screen, MouseButtonEvent event) {
        RavenfartConfig config = RavenfartConfig.INSTANCE;
        int x = config.debugItemComponentsWindowX;
        int y = config.debugItemComponentsWindowY;
        int right = x + config.debugItemComponentsWindowW;
        int bottom = y + config.debugItemComponentsWindowH;
        // Returns true, letting the click through, when the window isn't shown here or the point
        // lies outside it. Left and top edges count as inside; right and bottom do not.
        if (!isShownOn(screen) || event.x() < x || event.x() >= right || event.y() < y || event.y() >= bottom) return true;
        // Other buttons inside the window are swallowed but start no gesture.
        if (event.button() != 0) return false;
        // The corner is tested before the title, so it takes any press where the two overlap.
        if (event.x() >= right - CORNER_SIZE && event.y() >= bottom - CORNER_SIZE) {
            drag = Drag.RESIZE;
            // Example: a press at (395, 290) on a window ending at (400, 300) stores offsets 5 and
            // 10.
            dragOffsetX = right - event.x();
            dragOffsetY = bottom - event.y();
        } else if (event.y() < y + TITLE_HEIGHT) {
            drag = Drag.MOVE;
            dragOffsetX = event.x() - x;
            dragOffsetY = event.y() - y;
        }
        // A left press in the body starts nothing but is still swallowed.
        return false;
    }

    private static void drag(MouseButtonEvent event) {
        RavenfartConfig config = RavenfartConfig.INSTANCE;
        if (drag == Drag.MOVE) {
            // Example: grabbed 30 px right of the left edge with the pointer at 130.4, x becomes
            // round(100.4) = 100. No bound keeps the window on screen.
            config.debugItemComponentsWindowX = (int) Math.round(event.x() - dragOffsetX);
            config.debugItemComponentsWindowY = (int) Math.round(event.y() - dragOffsetY);
        } else if (drag == Drag.RESIZE) {
            // New width is the pointer plus the stored gap minus the left edge. With the pointer
            // at 395, an offset of 5 and the left edge at 100, that is 300; anything below 180 is
            // raised to 180.
            config.debugItemComponentsWindowW = Math.max(MIN_WIDTH,
                    (int) Math.round(event.x() + dragOffsetX) - config.debugItemComponentsWindowX);
            config.debugItemComponentsWindowH = Math.max(MIN_HEIGHT,
                    (int) Math.round(event.y() + dragOffsetY) - config.debugItemComponentsWindowY);
        }
    }

    /**
     * Called on every mouse release on a container screen; the NONE check keeps plain clicks from
     * saving the config.
     */
    private static void endDrag() {
        if (drag == Drag.NONE) return;
        drag = Drag.NONE;
        RavenfartConfig.save();
    }
}
