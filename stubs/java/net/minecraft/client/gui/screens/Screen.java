// Stand-in for Minecraft's Screen, holding Fabric API's per-screen events as its real mixin does.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    public int width;
    public int height;
    protected final Minecraft minecraft;
    protected final Font font;
    private final Map<String, Event<?>> fabricEvents = new HashMap<>();

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public Component getTitle() {
        return title;
    }

    /** Sets the screen up for the given size, then fires Fabric's AFTER_INIT; per-screen events start over. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        fabricEvents.clear();
        init();
        // Only AFTER_INIT fires here, while with Fabric API the game also fires BEFORE_INIT before
        // init() runs.
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void init() {
    }

    /** Fabric API's event of the given name for this screen, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> Event<T> fabricEvent(String name, Function<List<T>, T> invokerFactory) {
        return (Event<T>) fabricEvents.computeIfAbsent(name, key -> new Event<>(invokerFactory));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        // Escape always closes here, whereas the game closes only when shouldCloseOnEsc() is true
        // and also uses Tab and the arrow keys to move focus.
        if (event.key() != KEY_ESCAPE) return false;
        onClose();
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    public void onClose() {
        minecraft.setScreenAndShow(null);
    }

    public boolean isPauseScreen() {
        return true;
    }
}
