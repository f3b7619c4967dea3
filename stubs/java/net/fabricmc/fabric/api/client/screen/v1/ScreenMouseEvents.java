// Stand-in for Fabric API's per-screen mouse events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Holds only three of Fabric API's per-screen mouse events; the library has more, including before
 * and after hooks for clicks and scrolling.
 */
public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    /** Asked before the screen gets a click; any listener answering false keeps it from the screen. */
    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return screen.fabricEvent("allowMouseClick", listeners -> (s, event) ->
                listeners.stream().allMatch(listener -> listener.allowMouseClick(s, event)));
    }

    public static Event<AfterMouseRelease> afterMouseRelease(Screen screen) {
        return screen.fabricEvent("afterMouseRelease", listeners -> (s, event, consumed) ->
                listeners.forEach(listener -> listener.afterMouseRelease(s, event, consumed)));
    }

    public static Event<AfterMouseDrag> afterMouseDrag(Screen screen) {
        return screen.fabricEvent("afterMouseDrag", listeners -> (s, event, horizontal, vertical, consumed) ->
                listeners.forEach(listener -> listener.afterMouseDrag(s, event, horizontal, vertical, consumed)));
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }

    @FunctionalInterface
    public interface AfterMouseRelease {
        void afterMouseRelease(Screen screen, MouseButtonEvent event, boolean consumed);
    }

    @FunctionalInterface
    public interface AfterMouseDrag {
        void afterMouseDrag(Screen screen, MouseButtonEvent event, double horizontalAmount, double verticalAmount, boolean consumed);
    }
}
