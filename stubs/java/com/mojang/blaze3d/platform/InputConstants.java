// Stand-in for Minecraft's InputConstants: the names of keyboard keys.
package com.mojang.blaze3d.platform;

import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(32, "Space"), Map.entry(256, "Escape"), Map.entry(257, "Enter"), Map.entry(258, "Tab"),
            Map.entry(259, "Backspace"), Map.entry(260, "Insert"), Map.entry(261, "Delete"), Map.entry(262, "Right Arrow"),
            Map.entry(263, "Left Arrow"), Map.entry(264, "Down Arrow"), Map.entry(265, "Up Arrow"), Map.entry(268, "Home"),
            Map.entry(269, "End"), Map.entry(340, "Left Shift"), Map.entry(341, "Left Control"), Map.entry(342, "Left Alt"),
            Map.entry(344, "Right Shift"), Map.entry(345, "Right Control"), Map.entry(346, "Right Alt"));

    private InputConstants() {
    }

    public static Key getKey(KeyEvent event) {
        return new Key(event.key());
    }

    public record Key(int value) {
        /** Printable keys show their character, F1 to F25 their number, others their name or code. */
        public Component getDisplayName() {
            String name = NAMES.get(value);
            if (name == null && value > 32 && value < 97) name = Character.toString(value);
            if (name == null && value >= 290 && value <= 314) name = "F" + (value - 289);
            // This stub gives a plain literal name, unlike Minecraft, whose key names come from
            // translation keys or the keyboard layout.
            return Component.literal(name == null ? "Key " + value : name);
        }
    }
}
