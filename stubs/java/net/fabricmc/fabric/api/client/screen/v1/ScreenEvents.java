// Stand-in for Fabric API's screen events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    /** Fired by Screen.init after the screen has set itself up. */
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) ->
            listeners.forEach(listener -> listener.afterInit(client, screen, width, height)));

    private ScreenEvents() {
    }

    /** Fired after the screen has drawn a frame; reset when the screen is initialized again. */
    public static Event<AfterExtract> afterExtract(Screen screen) {
        return screen.fabricEvent("afterExtract", listeners -> (s, graphics, mouseX, mouseY, tickDelta) ->
                listeners.forEach(listener -> listener.afterExtract(s, graphics, mouseX, mouseY, tickDelta)));
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
