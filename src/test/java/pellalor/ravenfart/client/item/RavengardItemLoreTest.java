/*
 * Calls the lore readers of RavengardItemLore directly on stacks built here and checks the
 * results. These readers give the rarity colour, crown price and value, weapon power and defense,
 * gear slot, consumable flag and respawn-sigil flag. Three helpers build a paper stack: one from
 * styled lore components, one from plain lore strings, and one with no lore lines and an item
 * model in the ravengard namespace.
 */
package pellalor.ravenfart.client.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

class RavengardItemLoreTest {
    /**
     * Always sets a lore component, even an empty one when no line is given, as model() does.
     */
    private static ItemStack styled(Component... lore) {
        ItemStack stack = new ItemStack(Identifier.withDefaultNamespace("paper"), 1);
        stack.set(DataComponents.LORE, new ItemLore(List.of(lore)));
        return stack;
    }

    private static ItemStack item(String... lore) {
        return styled(Arrays.stream(lore).map(Component::literal).toArray(Component[]::new));
    }

    private static ItemStack model(String path) {
        ItemStack stack = styled();
        stack.set(DataComponents.ITEM_MODEL, Identifier.fromNamespaceAndPath("ravengard", path));
        return stack;
    }

    @Test
    void aNamedRarityWinsOverTheFirstLinesGlyph() {
        // A rarity word on a later line wins over the first line's glyph. Matching ignores case
        // ("Rare") and isn't stopped by a § colour code in front of the word.
        assertEquals(Optional.of(ChatFormatting.BLUE.getColor()), RavengardItemLore.rarityColor(item("", "Sword Rare")));
        assertEquals(Optional.of(ChatFormatting.GREEN.getColor()), RavengardItemLore.rarityColor(item("UNCOMMON")));
        assertEquals(Optional.of(ChatFormatting.GOLD.getColor()), RavengardItemLore.rarityColor(item("\uE218 Blade", "\u00A76LEGENDARY")));
        // With no rarity word, the first line's glyph decides, even after a leading space.
        assertEquals(Optional.of(ChatFormatting.GREEN.getColor()), RavengardItemLore.rarityColor(item(" \uE21C\uE001 Gem")));
        // A glyph that maps to no rarity gives no colour.
        assertEquals(Optional.empty(), RavengardItemLore.rarityColor(item("\uE2FF Unknown")));
        // "Rarely" doesn't count as RARE, so the word must stand whole.
        assertEquals(Optional.empty(), RavengardItemLore.rarityColor(item("Rarely seen")));
        // A stack with no lore component at all gives an empty result.
        assertEquals(Optional.empty(), RavengardItemLore.rarityColor(new ItemStack(Identifier.withDefaultNamespace("paper"), 1)));
    }

    @Test
    void pricesKeepTheirSeparatorsAndCountWithoutThem() {
        // crownPrice returns the price text as written, separator included. crownValue drops the
        // separator, so "1,250" and "1.250" both count as 1250, and the singular "crown" is
        // accepted.
        assertEquals(Optional.of("1,250"), RavengardItemLore.crownPrice(item("Sell", "👑 1,250 Crowns")));
        assertEquals(OptionalLong.of(1250), RavengardItemLore.crownValue(item("👑 1.250 crown")));
        // A number too large for a long gives empty rather than a wrapped value, and a line
        // without the crown sign isn't read as a price.
        assertEquals(OptionalLong.empty(), RavengardItemLore.crownValue(item("👑 99999999999999999999 Crowns")));
        assertEquals(OptionalLong.empty(), RavengardItemLore.crownValue(item("1250 Crowns")));
    }

    @Test
    void weaponPowerIsDamageTimesAttackSpeedInEitherOrder() {
        // 12 x 1.5 = 18 whether each number comes before or after its label, and "1,5" is read as
        // 1.5, so a comma is a decimal point here but a thousands separator in crown values.
        // Without an attack speed line there is no power.
        assertEquals(OptionalDouble.of(18), RavengardItemLore.weaponPower(item("12 Damage", "1.5 Attack Speed")));
        assertEquals(OptionalDouble.of(18), RavengardItemLore.weaponPower(item("Damage: +12", "Attack Speed: 1,5")));
        assertEquals(OptionalDouble.empty(), RavengardItemLore.weaponPower(item("12 Damage")));
        // Defense is read the same way, so "7,5" gives 7.5.
        assertEquals(OptionalDouble.of(7.5), RavengardItemLore.defense(item("7,5 Defense")));
    }

    @Test
    void gearSlotsComeFromWholeModelTokensAndGreyedItemsHaveNone() {
        // The slot comes from whole tokens of the model path: "belt_ring" gives BELT even though
        // it also holds ring, while "ringmail" contains ring only inside a longer word and gives
        // nothing.
        assertEquals(Optional.of(RavengardItemLore.GearSlot.HEAD), RavengardItemLore.gearSlot(model("armor/iron_helmet")));
        assertEquals(Optional.of(RavengardItemLore.GearSlot.EARRING), RavengardItemLore.gearSlot(model("gold_earring")));
        assertEquals(Optional.of(RavengardItemLore.GearSlot.BELT), RavengardItemLore.gearSlot(model("belt_ring")));
        assertEquals(Optional.empty(), RavengardItemLore.gearSlot(model("ringmail")));
        // A model ending in _greyed is greyed and has no slot, though the rest of its path names a
        // helmet.
        assertTrue(RavengardItemLore.isGreyed(model("iron_helmet_greyed")));
        assertEquals(Optional.empty(), RavengardItemLore.gearSlot(model("iron_helmet_greyed")));
        // The glyph comes back as an int code point; when the glyphs on that line touch without
        // spaces, nothing is returned.
        assertEquals(OptionalInt.of(0xE102), RavengardItemLore.gearTypeGlyph(item("", "\uE101 x \uE102 \uE103")));
        assertEquals(OptionalInt.empty(), RavengardItemLore.gearTypeGlyph(item("\uE101 Helmet", "\uE102\uE103")));
    }

    @Test
    void onlyAWhiteIconMarksAConsumable() {
        // Only the white-styled glyph counts, and it may be appended after other text; the same
        // glyph in gold or with no style doesn't mark a consumable.
        Component white = Component.literal("Use: ").append(Component.literal("\uE205").withStyle(Style.EMPTY.withColor(TextColor.fromRgb(0xFFFFFF))));
        Component gold = Component.literal("\uE205").withStyle(Style.EMPTY.withColor(TextColor.fromRgb(0xFFAA00)));
        assertTrue(RavengardItemLore.isConsumable(styled(white)));
        assertFalse(RavengardItemLore.isConsumable(styled(gold)));
        assertFalse(RavengardItemLore.isConsumable(item("\uE205")));
    }

    @Test
    void aRespawnSigilIsKnownByNameOrByCustomData() {
        // The custom name matches after surrounding spaces are trimmed and case is ignored.
        ItemStack named = styled();
        named.set(DataComponents.CUSTOM_NAME, Component.literal(" respawn sigil "));
        assertTrue(RavengardItemLore.isRespawnSigil(named));

        // A "tags" list in custom data holding the string respawn_sigil marks the item, even
        // beside an entry that isn't a string.
        CompoundTag data = new CompoundTag();
        ListTag tags = new ListTag();
        tags.add(new DoubleTag(3));
        tags.add(new StringTag("respawn_sigil"));
        data.put("tags", tags);
        ItemStack marked = styled();
        marked.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertTrue(RavengardItemLore.isRespawnSigil(marked));

        // Once "tags" is a number rather than a list, the item is no longer recognised.
        data.put("tags", new DoubleTag(1));
        marked.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        assertFalse(RavengardItemLore.isRespawnSigil(marked));
    }
}
