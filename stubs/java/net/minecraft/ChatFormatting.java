// Stand-in for Minecraft's ChatFormatting: the colors the mod names, and legacy code stripping.
package net.minecraft;

import java.util.regex.Pattern;

/**
 * Holds nine colors; Minecraft's enum has sixteen plus styles.
 */
public enum ChatFormatting {
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    LIGHT_PURPLE(0xFF55FF),
    YELLOW(0xFFFF55),
    WHITE(0xFFFFFF);

    private static final Pattern FORMATTING_CODE = Pattern.compile("(?i)\u00A7[0-9A-FK-OR]");
    private final Integer color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    public static String stripFormatting(String text) {
        return text == null ? null : FORMATTING_CODE.matcher(text).replaceAll("");
    }
}
