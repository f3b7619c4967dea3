// Stand-in for Fabric API's per-screen keyboard events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    /** Fired after the screen has handled a key press. */
    public static Event<AfterKeyPress> afterKeyPress(Screen screen) {
        return screen.fabricEvent("afterKeyPress", listeners -> (s, event) ->
                listeners.forEach(listener -> listener.afterKeyPress(s, event)));
    }

    @FunctionalInterface
    public interface AfterKeyPress {
        void afterKeyPress(Screen screen, KeyEvent event);
    }
}
