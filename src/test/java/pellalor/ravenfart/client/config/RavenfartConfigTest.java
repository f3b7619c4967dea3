/*
 * Checks that copyFrom keeps each value it copies within its allowed range or replaces it.
 */
package pellalor.ravenfart.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RavenfartConfigTest {
    @Test
    void copiedValuesAreKeptInRange() {
        RavenfartConfig values = new RavenfartConfig();
        values.rarityBackgroundShape = null;
        values.rarityBackgroundOpacity = 1.7F;
        values.crownSlotDarkeningOpacity = -5;
        values.crownInventoryValueHudX = -3;
        values.crownInventoryValueHudY = 40;
        values.debugItemComponentsWindowW = 50;
        values.debugItemComponentsWindowH = 20;
        RavenfartConfig config = new RavenfartConfig();
        config.copyFrom(values);

        // A null shape falls back to CIRCLE. Opacity 1.7 is capped at 1.0. The -5 darkening and
        // the -3 HUD X are raised to 0, while the in-range Y of 40 passes through unchanged.
        assertEquals(RarityBackgroundShape.CIRCLE, config.rarityBackgroundShape);
        assertEquals(1.0F, config.rarityBackgroundOpacity);
        assertEquals(0, config.crownSlotDarkeningOpacity);
        assertEquals(0, config.crownInventoryValueHudX);
        assertEquals(40, config.crownInventoryValueHudY);
        // The 50 x 20 debug window is raised to its floor of 180 x 100.
        assertEquals(180, config.debugItemComponentsWindowW);
        assertEquals(100, config.debugItemComponentsWindowH);
    }
}
