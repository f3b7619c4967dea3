/*
 * Shared ARGB colors and layout sizes for the configuration screens. Every color has alpha 0xFF,
 * so fills drawn with them are fully opaque, and the size constants are in GUI pixels.
 */
package pellalor.ravenfart.client.config;

/** Configuration screen palette and dimensions. */
public final class ConfigTheme {
    /**
     * The three background shades go from darkest to lightest.
     */
    public static final int BG_DARK = 0xFF171310;
    public static final int BG_MEDIUM = 0xFF211B16;
    public static final int BG_LIGHT = 0xFF29221B;
    /**
     * Parchment shades are used for field and button fills, with HOVER and LIGHT marking the
     * hovered and focused states.
     */
    public static final int PARCHMENT = 0xFF302820;
    public static final int PARCHMENT_HOVER = 0xFF3B3127;
    public static final int PARCHMENT_LIGHT = 0xFF4B3E30;

    public static final int BORDER_DARK = 0xFF0D0A08;
    public static final int BORDER_LIGHT = 0xFF67533D;
    public static final int GOLD = 0xFFFFC857;
    public static final int GOLD_DARK = 0xFF9C6B20;

    public static final int TEXT_LIGHT = 0xFFF1E6D2;
    public static final int TEXT_DIM = 0xFFB3A38F;

    public static final int TOGGLE_ON = 0xFF4C9A57;
    public static final int TOGGLE_OFF = 0xFF6B3A3A;

    public static final int ACCENT_RED = 0xFFC84C4C;
    public static final int SUBCATEGORY_BG = 0xFF3B3025;

    public static final int SIDEBAR_WIDTH = 140;
    public static final int HEADER_HEIGHT = 50;
    public static final int FOOTER_HEIGHT = 50;
    public static final int OPTION_SPACING = 5;
    public static final int SUBCATEGORY_HEADER_HEIGHT = 25;

    private ConfigTheme() {
    }
}
