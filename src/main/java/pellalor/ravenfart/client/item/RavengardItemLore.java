/*
 * Reads rarity colour, crown price, combat stats, consumable and respawn-sigil flags, a gear-type
 * glyph and a gear slot from an item stack's lore lines, custom data and item model. The public
 * methods are static queries on one stack. The only shared state is a concurrent set that
 * rarityColor uses so each unrecognised private-use first glyph is logged once per run. Stat
 * lookups run regex patterns over each lore line's plain text. weaponPower multiplies damage by
 * attack speed, and the overlay renderers use that product.
 */
package pellalor.ravenfart.client.item;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pellalor.ravenfart.client.RavenfartClient;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

public final class RavengardItemLore {
  /**
   * Keys are code points in the private use area, compared with the first code point of the first
   * non-empty lore line. This map is consulted only when no lore line names a rarity from
   * NAMED_RARITY_COLORS.
   */
  private static final Map<Integer, Integer> RARITY_GLYPH_COLORS = Map.of(
    0xE203, ChatFormatting.WHITE.getColor(),
    0xE21C, ChatFormatting.GREEN.getColor(),
    0xE218, ChatFormatting.BLUE.getColor()
  );
  /**
   * A line matches when, upper-cased, it equals a key or ends with a space plus the key, so
   * "Ancient Legendary" gives gold. The leading space stops "UNCOMMON" from matching "COMMON".
   * "VERY SPECIAL" also ends with " SPECIAL", but both map to red, so the unspecified iteration
   * order of Map.ofEntries does not change the result.
   */
  private static final Map<String, Integer> NAMED_RARITY_COLORS = Map.ofEntries(
    Map.entry("COMMON", ChatFormatting.WHITE.getColor()),
    Map.entry("UNCOMMON", ChatFormatting.GREEN.getColor()),
    Map.entry("UNIQUE", ChatFormatting.YELLOW.getColor()),
    Map.entry("RARE", ChatFormatting.BLUE.getColor()),
    Map.entry("EPIC", ChatFormatting.DARK_PURPLE.getColor()),
    Map.entry("LEGENDARY", ChatFormatting.GOLD.getColor()),
    Map.entry("FABLED", ChatFormatting.RED.getColor()),
    Map.entry("MYTHIC", ChatFormatting.LIGHT_PURPLE.getColor()),
    Map.entry("DIVINE", ChatFormatting.AQUA.getColor()),
    Map.entry("SET", ChatFormatting.GREEN.getColor()),
    Map.entry("SPECIAL", ChatFormatting.RED.getColor()),
    Map.entry("VERY SPECIAL", ChatFormatting.RED.getColor())
  );
  private static final String CROWN_ICON = "👑";
  private static final String CONSUMABLE_ICON = "\uE205";
  private static final int WHITE = 0xFFFFFF;
  private static final String RESPAWN_SIGIL_ID = "RESPAWN_SIGIL";
  private static final String RESPAWN_SIGIL_NAME = "Respawn Sigil";
  /**
   * Captures the digits after the crown emoji, grouping commas and dots included, so "👑 1,250
   * Crowns" gives "1,250". Singular and lower-case forms such as "crown" also match.
   */
  private static final Pattern CROWN_PRICE = Pattern.compile(
    CROWN_ICON + "\\s*([0-9][0-9.,]*)\\s*Crowns?",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  /**
   * The number comes before the label, as in "12.5 Defense", and either a dot or a comma may be
   * the decimal mark.
   */
  private static final Pattern DEFENSE = Pattern.compile(
    "([0-9]+(?:[.,][0-9]+)?)\\s*Defense\\b",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  private static final Pattern DAMAGE = Pattern.compile(
    "([0-9]+(?:[.,][0-9]+)?)\\s*Damage\\b",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  /**
   * Label-first form, as in "Damage: +7". Both the colon and the plus sign are optional.
   */
  private static final Pattern DAMAGE_LABEL_FIRST = Pattern.compile(
    "\\bDamage\\b\\s*:?\\s*\\+?([0-9]+(?:[.,][0-9]+)?)",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  private static final Pattern ATTACK_SPEED = Pattern.compile(
    "([0-9]+(?:[.,][0-9]+)?)\\s*Attack\\s+Speed\\b",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  private static final Pattern ATTACK_SPEED_LABEL_FIRST = Pattern.compile(
    "\\bAttack\\s+Speed\\b\\s*:?\\s*\\+?([0-9]+(?:[.,][0-9]+)?)",
    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
  );
  /**
   * add returns false for a glyph already present, which suppresses repeat log lines across calls
   * and threads.
   */
  private static final Set<Integer> LOGGED_UNKNOWN_FIRST_GLYPHS = ConcurrentHashMap.newKeySet();

  private RavengardItemLore() {
  }

  /**
   * Every non-empty line is checked for a named rarity first, and the first matching line wins.
   * Only when no line matches does the leading code point of the first non-empty line decide the
   * colour. Returns empty when there is no lore or every line is blank.
   */
  public static Optional<Integer> rarityColor(ItemStack stack) {
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return Optional.empty();
    }
    Component firstNonEmptyLine = null;
    for (Component line : lore.lines()) {
      String raw = line.getString().strip();
      if (raw.isEmpty()) {
        continue;
      }
      if (firstNonEmptyLine == null) {
        firstNonEmptyLine = line;
      }
      // Removes any § formatting codes still present in the text before comparing, so a coloured
      // "§6Legendary" still matches.
      String normalized = ChatFormatting.stripFormatting(raw).trim().toUpperCase(Locale.ROOT);
      for (Map.Entry<String, Integer> rarity : NAMED_RARITY_COLORS.entrySet()) {
        if (normalized.equals(rarity.getKey()) || normalized.endsWith(" " + rarity.getKey())) {
          return Optional.of(rarity.getValue());
        }
      }
    }

    if (firstNonEmptyLine == null) {
      return Optional.empty();
    }
    String firstLine = firstNonEmptyLine.getString().strip();
    // firstLine is never empty because the same stripped text already passed the isEmpty check, so
    // codePointAt(0) cannot throw.
    int firstGlyph = firstLine.codePointAt(0);
    Integer color = RARITY_GLYPH_COLORS.get(firstGlyph);
    if (color != null) {
      return Optional.of(color);
    }
    // Only private-use code points are logged, so a line that simply starts with an ordinary
    // letter produces no output.
    if (isPrivateUse(firstGlyph) && LOGGED_UNKNOWN_FIRST_GLYPHS.add(firstGlyph)) {
      RavenfartClient.LOGGER.info("[RarityDebug] unknown first lore glyph: U+{} '{}' on item '{}' (line='{}')",
          Integer.toHexString(firstGlyph).toUpperCase(Locale.ROOT),
          new String(Character.toChars(firstGlyph)),
          stack.getHoverName().getString(),
          firstLine);
    }
    return Optional.empty();
  }

  /**
   * Returns the captured digits of the first matching line as text, with separators left as shown.
   */
  public static Optional<String> crownPrice(ItemStack stack) {
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return Optional.empty();
    }
    for (Component line : lore.lines()) {
      Matcher matcher = CROWN_PRICE.matcher(line.getString());
      if (matcher.find()) {
        return Optional.of(matcher.group(1));
      }
    }
    return Optional.empty();
  }

  public static OptionalLong crownValue(ItemStack stack) {
    Optional<String> price = crownPrice(stack);
    if (price.isEmpty()) {
      return OptionalLong.empty();
    }
    try {
      // Commas and dots are both removed as separators, so "1,250" and "1.250" each give 1250. A
      // digit string too long for a long throws and yields empty.
      return OptionalLong.of(Long.parseLong(price.get().replace(",", "").replace(".", "")));
    } catch (NumberFormatException ignored) {
      return OptionalLong.empty();
    }
  }

  /**
   * Only lines that match the full price pattern are searched. visit stops at the first segment
   * that returns a value, so the crown keeps the style of the first segment containing the emoji.
   */
  public static Optional<Component> crownIcon(ItemStack stack) {
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return Optional.empty();
    }
    for (Component line : lore.lines()) {
      if (!CROWN_PRICE.matcher(line.getString()).find()) {
        continue;
      }
      Optional<Component> icon = line.visit((style, text) -> text.contains(CROWN_ICON)
          ? Optional.of(Component.literal(CROWN_ICON).withStyle(style))
          : Optional.empty(), Style.EMPTY);
      if (icon.isPresent()) {
        return icon;
      }
    }
    return Optional.empty();
  }

  public static boolean isConsumable(ItemStack stack) {
    if (stack == null || stack.isEmpty()) {
      return false;
    }
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return false;
    }
    for (Component line : lore.lines()) {
      // The glyph counts only in a segment whose resolved colour is exactly 0xFFFFFF. A segment
      // with no colour gives null and is skipped.
      Optional<Boolean> consumableIcon = line.visit((style, text) -> text.contains(CONSUMABLE_ICON)
          && style.getColor() != null
          && style.getColor().getValue() == WHITE
          ? Optional.of(true)
          : Optional.empty(), Style.EMPTY);
      if (consumableIcon.isPresent()) {
        return true;
      }
    }
    return false;
  }

  /**
   * The hover name is compared case-insensitively first, and only if that fails is the whole
   * custom-data tree searched for the sigil id.
   */
  public static boolean isRespawnSigil(ItemStack stack) {
    if (stack == null || stack.isEmpty()) {
      return false;
    }
    if (RESPAWN_SIGIL_NAME.equalsIgnoreCase(stack.getHoverName().getString().strip())) {
      return true;
    }
    CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
    return customData != null && containsString(customData.copyTag(), RESPAWN_SIGIL_ID);
  }

  /**
   * Walks compounds and lists depth-first and compares only string leaves, case-insensitively.
   * Compound keys and non-string tags never match.
   */
  private static boolean containsString(Tag tag, String expected) {
    if (tag instanceof StringTag stringTag) {
      return expected.equalsIgnoreCase(stringTag.value());
    }
    if (tag instanceof CompoundTag compoundTag) {
      for (Tag value : compoundTag.values()) {
        if (containsString(value, expected)) {
          return true;
        }
      }
    } else if (tag instanceof ListTag listTag) {
      for (Tag value : listTag) {
        if (containsString(value, expected)) {
          return true;
        }
      }
    }
    return false;
  }

  public static OptionalDouble defense(ItemStack stack) {
    return decimalStat(stack, DEFENSE);
  }

  /**
   * Power is damage times attack speed, so 8 Damage at 1.5 Attack Speed gives 12.0. Either stat
   * missing gives empty, as does a product that is not finite.
   */
  public static OptionalDouble weaponPower(ItemStack stack) {
    OptionalDouble damage = decimalStat(stack, DAMAGE, DAMAGE_LABEL_FIRST);
    OptionalDouble attackSpeed = decimalStat(stack, ATTACK_SPEED, ATTACK_SPEED_LABEL_FIRST);
    if (damage.isEmpty() || attackSpeed.isEmpty()) {
      return OptionalDouble.empty();
    }

    double power = damage.getAsDouble() * attackSpeed.getAsDouble();
    return Double.isFinite(power) ? OptionalDouble.of(power) : OptionalDouble.empty();
  }

  /**
   * On each line the patterns are tried in the order given, and the first match on the earliest
   * line wins. A comma decimal such as "2,5" is read as 2.5.
   */
  private static OptionalDouble decimalStat(ItemStack stack, Pattern... patterns) {
    if (stack == null || stack.isEmpty()) {
      return OptionalDouble.empty();
    }
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return OptionalDouble.empty();
    }
    for (Component line : lore.lines()) {
      for (Pattern pattern : patterns) {
        Matcher matcher = pattern.matcher(line.getString());
        if (!matcher.find()) {
          continue;
        }
        try {
          return OptionalDouble.of(Double.parseDouble(matcher.group(1).replace(',', '.')));
        } catch (NumberFormatException ignored) {
          return OptionalDouble.empty();
        }
      }
    }
    return OptionalDouble.empty();
  }

  /**
   * Only the first non-empty lore line is examined, and the result is its second private-use code
   * point. If that line has fewer than two, the result is empty and later lines are ignored.
   */
  public static OptionalInt gearTypeGlyph(ItemStack stack) {
    if (stack == null || stack.isEmpty()) {
      return OptionalInt.empty();
    }
    ItemLore lore = stack.get(DataComponents.LORE);
    if (lore == null) {
      return OptionalInt.empty();
    }
    for (Component line : lore.lines()) {
      String text = line.getString().strip();
      if (text.isEmpty()) {
        continue;
      }
      int privateUseGlyphs = 0;
      // Advancing by charCount keeps the offset on code-point boundaries when the line contains
      // surrogate pairs.
      for (int offset = 0; offset < text.length(); ) {
        int codePoint = text.codePointAt(offset);
        if (isPrivateUse(codePoint) && ++privateUseGlyphs == 2) {
          return OptionalInt.of(codePoint);
        }
        offset += Character.charCount(codePoint);
      }
      return OptionalInt.empty();
    }
    return OptionalInt.empty();
  }

  public static boolean isGreyed(ItemStack stack) {
    if (stack == null || stack.isEmpty()) {
      return false;
    }
    // The greyed state depends only on the model path suffix, as in "sword_greyed".
    Identifier model = stack.get(DataComponents.ITEM_MODEL);
    return model != null && model.getPath().endsWith("_greyed");
  }

  public static Optional<GearSlot> gearSlot(ItemStack stack) {
    if (stack == null || stack.isEmpty()) {
      return Optional.empty();
    }
    Identifier model = stack.get(DataComponents.ITEM_MODEL);
    // A greyed stack never gets a slot, even when its model path names one.
    return model == null || isGreyed(stack) ? Optional.empty() : GearSlot.fromModelPath(model.getPath());
  }

  private static boolean isPrivateUse(int codePoint) {
    // Covers only the private use area of the Basic Multilingual Plane.
    return codePoint >= 0xE000 && codePoint <= 0xF8FF;
  }

  public enum GearSlot {
    HEAD("helmet", "head"),
    CHEST("chestplate", "chest"),
    LEGS("leggings", "legs"),
    FEET("boots", "feet"),
    NECK("neck", "necklace", "amulet", "pendant"),
    EARRING("earring", "earrings", "ear"),
    BELT("belt"),
    RING("ring");

    /**
     * Each token is compared with whole path segments, never with substrings.
     */
    private final Set<String> modelTokens;

    GearSlot(String... modelTokens) {
      this.modelTokens = Set.of(modelTokens);
    }

    /**
     * The lower-cased path is split on '/', '_', '.' and '-', so "armor/iron_helmet" gives HEAD.
     * Slots are tried in declaration order, so "ring_belt" gives BELT. Because matching is by
     * whole token, "earring" never selects RING.
     */
    private static Optional<GearSlot> fromModelPath(String path) {
      String[] tokens = path.toLowerCase(Locale.ROOT).split("[/_.-]+");
      for (GearSlot slot : values()) {
        for (String token : tokens) {
          if (slot.modelTokens.contains(token)) {
            return Optional.of(slot);
          }
        }
      }
      return Optional.empty();
    }
  }
}
