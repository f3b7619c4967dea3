/*
 * Selectable shapes for rarity backgrounds, each carrying a label returned by displayName().
 */
package pellalor.ravenfart.client.config;

public enum RarityBackgroundShape {
    CIRCLE("Circle"),
    SQUARE("Square");

    private final String displayName;

    RarityBackgroundShape(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
