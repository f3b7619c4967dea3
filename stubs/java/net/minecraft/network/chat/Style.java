// Stand-in for Minecraft's Style; the stand-in keeps the color alone.
package net.minecraft.network.chat;

public record Style(TextColor getColor) {
    public static final Style EMPTY = new Style(null);

    public Style withColor(TextColor color) {
        return new Style(color);
    }

    /** This style over the parent's: unset values come from the parent. */
    public Style applyTo(Style parent) {
        return getColor == null ? parent : this;
    }
}
