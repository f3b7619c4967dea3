/*
 * Runs scripted sessions, each started from a config file written beforehand, to check the
 * overlays drawn on item slots and beside containers. These cover rarity backgrounds, prices, slot
 * darkening while a priced item is carried, armor and weapon markers, weapon power, crown value
 * panels and the HUD value line. Each test matches the recorded draw calls, fills and texts with
 * their coordinates and ARGB colours, against the slot positions given in the class comment. The
 * last test switches the options off through the config screen and checks that every overlay is
 * gone.
 */
package pellalor.ravenfart.client.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import pellalor.ravenfart.client.Game;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * At 480x270 the inventory's image is at (152, 52): player slot 9 + 9 r + c is drawn at (160 + 18 c, 136 + 18 r),
 * hotbar slot c at (160 + 18 c, 194); a 3-row chest's slot c at (160 + 18 c, 69); the HUD's hotbar slot c at (152 + 20 c, 251).
 */
class ItemOverlaysTest {
    private static final String RARE = "{\"id\":\"iron_sword\",\"lore\":[\"RARE\"]}";

    @TempDir
    Path gameDir;

    /**
     * Writes the given JSON as config/ravenfart/ravenfart.json before the session starts, so the
     * game reads that config; "{}" sets no option at all.
     */
    private String play(String config, String... lines) throws Exception {
        Files.createDirectories(gameDir.resolve("config/ravenfart"));
        Files.writeString(gameDir.resolve("config/ravenfart/ravenfart.json"), config);
        return Game.play(gameDir, lines);
    }

    /**
     * Builds a paper item whose last lore line is its crown price, placed after any given lines,
     * which must already be JSON strings or JSON text objects; for example, priced(5) gives lore
     * ["👑 5 Crowns"].
     */
    private static String priced(long crowns, String... lore) {
        return "{\"id\":\"paper\",\"lore\":[" + String.join(",", lore) + (lore.length > 0 ? "," : "") + "\"👑 " + crowns + " Crowns\"]}";
    }

    @Test
    void rarityBackgroundsInTheInventoryAChestAndTheHotbar() throws Exception {
        String output = play("{}", "slot 13 " + RARE, "slot 14 {\"id\":\"stone\",\"lore\":[\"Just a stone\"]}",
                "slot 0 {\"id\":\"emerald\",\"lore\":[\"\uE21C\uE001 Gem\"]}", "inventory", "frame", "chest 3",
                "chestslot 0 {\"id\":\"bow\",\"lore\":[\"Bow EPIC\"]}", "frame", "close", "frame");

        // Slot 13 is row 0, column 4, drawn at (232, 136), and its rarity fill is the 16 x 1 strip
        // from (232, 140) to (248, 141) in 5555FF at alpha 0x4D.
        assertTrue(output.contains("fill 232 140 248 141 #4D5555FF"));
        // The stone in slot 14 has no rarity, so nothing is filled at x 250.
        assertFalse(output.contains("fill 250 140 266 141"));
        // Chest slot 0, drawn at (160, 69), gets the same kind of strip 4 px down, in AA00AA.
        assertTrue(output.contains("fill 160 73 176 74 #4DAA00AA"));
        // After the chest is closed, the lore glyph of slot 0 colours the HUD's first hotbar slot
        // at (152, 251) green.
        assertTrue(output.contains("fill 152 255 168 256 #4D55FF55"));
    }

    @Test
    void squareBackgroundsAtTheConfiguredOpacity() throws Exception {
        String output = play("{\"rarityBackgroundShape\":\"SQUARE\",\"rarityBackgroundOpacity\":0.5}", "slot 13 " + RARE, "inventory", "frame");

        // With SQUARE the fill covers the whole 16 x 16 slot and opacity 0.5 becomes alpha 0x80.
        // The fill is drawn just before the item, so the item appears on top of it.
        assertTrue(output.contains("fill 232 136 248 152 #805555FF\nitem minecraft:iron_sword 232 136"));
    }

    @Test
    void pricesInTheTopLeftCorner() throws Exception {
        String output = play("{}", "slot 13 " + priced(1250).replace("1250", "1,250"), "slot 14 " + priced(5), "inventory", "frame");

        // The price keeps its comma and is drawn at the slot's top-left in FFCE47. The longer
        // "1,250" carries a 0.75 scale, while "5" carries no scale value.
        assertTrue(output.contains("text \"1,250\" 232 136 #FFFFCE47 0.75"));
        assertTrue(output.contains("text \"5\" 250 136 #FFFFCE47\n"));
    }

    @Test
    void carryingAPricedItemOverAFullInventoryDarkensAllButTheCheapest() throws Exception {
        // All 36 player slots first hold paper worth 100 plus the slot number. Slots 20 to 22 are
        // then replaced by a 1-crown item, a 0-crown item named Respawn Sigil and a 0-crown item
        // with a white glyph line, before an item worth 50 is carried.
        List<String> lines = new ArrayList<>();
        for (int slot = 0; slot < 36; slot++) lines.add("slot " + slot + " " + priced(100 + slot));
        lines.addAll(List.of("slot 20 " + priced(1), "slot 21 " + priced(0).replace("\"paper\"", "\"paper\",\"name\":\"Respawn Sigil\""),
                "slot 22 " + priced(0, "[{\"text\":\"\uE205\",\"color\":\"white\"}]"), "inventory", "frame", "carry " + priced(50), "frame"));
        // Splitting on the Crafting label separates the frames: frames[1] is drawn before carrying
        // and frames[2] while carrying.
        String[] frames = play("{}", lines.toArray(String[]::new)).split("text \"Crafting\"");

        assertFalse(frames[1].contains("#BF000000"));
        assertEquals(40, frames[2].split("#BF000000", -1).length - 1);
        // Slot 20 (row 1, column 2, at (196, 154)) holds the cheapest item at 1 crown and stays
        // undarkened. Slot 21 beside it at (214, 154), the 0-crown Respawn Sigil, is darkened.
        assertFalse(frames[2].contains("fill 196 154 212 170 #BF000000"));
        assertTrue(frames[2].contains("fill 214 154 230 170 #BF000000"));
    }

    @Test
    void theArmorMarkerIsOnTheBestDefenseUpgradeOnly() throws Exception {
        // Armor slots 39 and 36 hold a worn helmet and worn boots at 5 Defense each. Among the
        // inventory helmets, 8 and 10 beat 5 and the 20 is greyed, while boots at 3 don't beat 5.
        String output = play("{}", "slot 36 {\"id\":\"iron_boots\",\"model\":\"ravengard:iron_boots\",\"lore\":[\"5 Defense\"]}",
                "slot 39 {\"id\":\"iron_helmet\",\"model\":\"ravengard:old_helmet\",\"lore\":[\"5 Defense\"]}",
                "slot 13 {\"id\":\"iron_helmet\",\"model\":\"ravengard:iron_helmet\",\"lore\":[\"8 Defense\"]}",
                "slot 14 {\"id\":\"iron_helmet\",\"model\":\"ravengard:iron_helmet\",\"lore\":[\"10 Defense\"]}",
                "slot 15 {\"id\":\"iron_boots\",\"model\":\"ravengard:iron_boots\",\"lore\":[\"3 Defense\"]}",
                "slot 16 {\"id\":\"iron_helmet\",\"model\":\"ravengard:iron_helmet_greyed\",\"lore\":[\"20 Defense\"]}", "inventory", "frame");

        // Only slot 14, the 10-defense helmet at (250, 136), gets the marker, drawn 10 px to its
        // right in 5FEC7B at scale 1.25.
        assertTrue(output.contains("text \"^\" 260 136 #FF5FEC7B 1.25"));
        assertEquals(1, output.split("text \"\\^\"", -1).length - 1);
    }

    @Test
    void theWeaponMarkerIsOnTheBestWeaponAndEveryWeaponShowsItsPower() throws Exception {
        // Power is damage times attack speed: 10 x 1 = 10 for hotbar slot 0, 12 x 1.5 = 18 for
        // slot 13 and 4 x 2 = 8 for slot 14, so slot 13 gets the marker.
        String output = play("{}", "slot 0 {\"id\":\"iron_sword\",\"lore\":[\"10 Damage\",\"1 Attack Speed\"]}",
                "slot 13 {\"id\":\"iron_sword\",\"lore\":[\"Damage: +12\",\"1.5 Attack Speed\"]}",
                "slot 14 {\"id\":\"iron_sword\",\"lore\":[\"4 Damage\",\"Attack Speed 2\"]}", "inventory", "frame", "close", "frame");

        // The power 18 is drawn at (232, 145) with scale 0.75, while the 8 at (250, 144) carries
        // no scale and sits one pixel higher.
        assertTrue(output.contains("text \"18\" 232 145 #FFFFFFFF 0.75\n"));
        assertTrue(output.contains("text \"^\" 242 136 #FF5FEC7B 1.25"));
        assertTrue(output.contains("text \"8\" 250 144 #FFFFFFFF\n"));
        // Hotbar slot 0 shows its 10 in the inventory at (160, 203) and, after the screen is
        // closed, in the HUD hotbar at (152, 260).
        assertTrue(output.contains("text \"10\" 160 203 #FFFFFFFF 0.75\n"));
        assertTrue(output.contains("text \"10\" 152 260 #FFFFFFFF 0.75\n"));
        assertEquals(1, output.split("text \"\\^\"", -1).length - 1);
    }

    @Test
    void crownValuePanelsBesideTheInventoryAndAChest() throws Exception {
        // The stack of two at 1250 each in slot 13 shows as 2500 in the panel left of the
        // inventory at (126, 150), and the chest's single 40-crown item shows at (138, 68).
        String output = play("{}", "slot 13 " + priced(1250).replace("\"paper\"", "\"paper\",\"count\":2"), "slot 9 " + priced(7),
                "inventory", "frame", "chest 3", "chestslot 4 " + priced(40), "frame");

        assertTrue(output.contains("text \"2500\" 126 150 #FFFFFFFF"));
        assertTrue(output.contains("text \"40\" 138 68 #FFFFFFFF"));
    }

    @Test
    void theHudLineShowsTheInventoryValueWhereTheEditorPutIt() throws Exception {
        // With crownInventoryValueHud on, the line is drawn at the configured (30, 40) even though
        // no screen is open.
        String output = play("{\"crownInventoryValueHud\":true,\"crownInventoryValueHudX\":30,\"crownInventoryValueHudY\":40}",
                "slot 13 " + priced(1250), "frame");

        assertTrue(output.contains("text \"Total inventory value: 1250 Crowns\" 30 40 #FFFFFFFF"));
    }

    @Test
    void disablingEverythingInTheConfigScreenRemovesEveryOverlay() throws Exception {
        // The item carries rarity, price and weapon lore (12 x 2 = 24 power). Only output after
        // "screen none", once the config screen has closed, is checked for the colour, price,
        // power and marker, while the plain item must still be drawn.
        String output = play("{\"crownInventoryValueHud\":true}", "slot 13 " + priced(1250, "\"RARE\"", "\"12 Damage\"", "\"2 Attack Speed\""),
                "/rf", "click 20 50", "type disable", "frame", "click 400 105", "click 400 245", "screen", "frame", "inventory", "frame");
        String after = output.substring(output.indexOf("screen none"));

        assertFalse(after.contains("#4D5555FF") || after.contains("1250") || after.contains("\"24\"") || after.contains("\"^\""));
        assertTrue(after.contains("item minecraft:paper 232 136"));
    }
}
