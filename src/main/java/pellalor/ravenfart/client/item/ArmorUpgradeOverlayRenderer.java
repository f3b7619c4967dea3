/*
 * Marks, in a container screen, the one item per gear slot whose defense is highest among the
 * candidates and strictly above what the player currently wears in that slot. prepare rebuilds two
 * shared static caches, the winning slot indices and the winning stack instances, from the menu
 * and player. The two render overloads only read those caches, so prepare must run before
 * rendering, and its results stay in place until the next call. Worn defense comes from the four
 * armor slots plus four inventory slots treated as accessories. Gear-type glyphs seen on worn or
 * menu items decide which gear slot a candidate competes for.
 */
package pellalor.ravenfart.client.item;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Marks items whose defense beats the equipped gear of the same slot. */
public final class ArmorUpgradeOverlayRenderer {
    /**
     * Inventory indices 9 through 12 hold the worn accessories, in the same order as
     * ACCESSORY_SLOTS.
     */
    private static final int FIRST_ACCESSORY_SLOT = 9;
    private static final int ACCESSORY_SLOT_COUNT = 4;

    /**
     * Menu slot indices of the winners; render(Slot) looks slots up here.
     */
    private static final Set<Integer> BEST_UPGRADE_SLOTS = new HashSet<>();
    /**
     * Identity-based, so render(ItemStack) matches only the exact stack instance that sat in a
     * winning slot, never an equal copy.
     */
    private static final Set<ItemStack> BEST_UPGRADE_STACKS =
            Collections.newSetFromMap(new IdentityHashMap<>());
    private static final RavengardItemLore.GearSlot[] ACCESSORY_SLOTS = {
            RavengardItemLore.GearSlot.NECK, RavengardItemLore.GearSlot.EARRING,
            RavengardItemLore.GearSlot.BELT, RavengardItemLore.GearSlot.RING
    };

    private ArmorUpgradeOverlayRenderer() {}

    /** Clears and, if enabled, rebuilds the cached best upgrades for the menu. */
    public static void prepare(AbstractContainerMenu menu, Player player) {
        // Clearing before the config check means switching the overlay off also drops markers from
        // an earlier call.
        BEST_UPGRADE_SLOTS.clear();
        BEST_UPGRADE_STACKS.clear();
        if (!RavenfartConfig.INSTANCE.armorUpgradeOverlay || player == null) return;
        EquippedGear equipped = equippedGear(player);
        // Runs after equippedGear so glyph mappings from worn items are already present and win,
        // since learnModelGlyphs only adds glyphs not yet mapped.
        learnModelGlyphs(menu, equipped.glyphSlots());
        for (Slot slot : bestUpgrades(menu, player.getInventory(), equipped).values()) {
            BEST_UPGRADE_SLOTS.add(slot.index);
            BEST_UPGRADE_STACKS.add(slot.getItem());
        }
    }

    /** Draws an upgrade marker if the slot was precomputed by {@link #prepare}. */
    public static void render(
            GuiGraphicsExtractor graphics,
            Slot renderedSlot,
            int itemX,
            int itemY) {
        if (RavenfartConfig.INSTANCE.armorUpgradeOverlay
                && BEST_UPGRADE_SLOTS.contains(renderedSlot.index)) {
            UpgradeIndicatorRenderer.render(graphics, itemX, itemY);
        }
    }

    /** Draws an upgrade marker for a non-slot item stack. */
    public static void render(GuiGraphicsExtractor graphics, ItemStack stack, int itemX, int itemY) {
        if (RavenfartConfig.INSTANCE.armorUpgradeOverlay && BEST_UPGRADE_STACKS.contains(stack)) {
            UpgradeIndicatorRenderer.render(graphics, itemX, itemY);
        }
    }

    /**
     * Builds the worn-defense baseline and the glyph-to-slot map; each of the eight gear slots
     * gets a defense entry, 0.0 when no defense is parsed or the item is greyed.
     */
    private static EquippedGear equippedGear(Player player) {
        Map<RavengardItemLore.GearSlot, Double> defense = new EnumMap<>(RavengardItemLore.GearSlot.class);
        Map<Integer, RavengardItemLore.GearSlot> glyphSlots = new HashMap<>();
        addEquipped(defense, glyphSlots, RavengardItemLore.GearSlot.HEAD,
                player.getItemBySlot(EquipmentSlot.HEAD));
        addEquipped(defense, glyphSlots, RavengardItemLore.GearSlot.CHEST,
                player.getItemBySlot(EquipmentSlot.CHEST));
        addEquipped(defense, glyphSlots, RavengardItemLore.GearSlot.LEGS,
                player.getItemBySlot(EquipmentSlot.LEGS));
        addEquipped(defense, glyphSlots, RavengardItemLore.GearSlot.FEET,
                player.getItemBySlot(EquipmentSlot.FEET));
        Inventory inventory = player.getInventory();
        for (int offset = 0; offset < ACCESSORY_SLOTS.length; offset++) {
            addEquipped(
                    defense,
                    glyphSlots,
                    ACCESSORY_SLOTS[offset],
                    inventory.getItem(FIRST_ACCESSORY_SLOT + offset));
        }
        return new EquippedGear(defense, glyphSlots);
    }

    private static void addEquipped(
            Map<RavengardItemLore.GearSlot, Double> defense,
            Map<Integer, RavengardItemLore.GearSlot> glyphSlots,
            RavengardItemLore.GearSlot gearSlot,
            ItemStack stack) {
        // A greyed worn item counts as no protection and contributes no glyph, so any candidate
        // with positive defense beats it.
        if (RavengardItemLore.isGreyed(stack)) {
            defense.put(gearSlot, 0.0);
            return;
        }
        defense.put(gearSlot, RavengardItemLore.defense(stack).orElse(0.0));
        RavengardItemLore.gearTypeGlyph(stack)
                .ifPresent(glyph -> glyphSlots.put(glyph, gearSlot));
    }

    /**
     * Adds glyph-to-slot mappings from non-greyed menu items whose lore names both a glyph and a
     * gear slot, so other items with that glyph but no gear-slot lore can still be classified; the
     * first mapping seen for a glyph is kept.
     */
    private static void learnModelGlyphs(
            AbstractContainerMenu menu,
            Map<Integer, RavengardItemLore.GearSlot> glyphSlots) {
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            if (RavengardItemLore.isGreyed(stack)) continue;
            RavengardItemLore.GearSlot gearSlot =
                    RavengardItemLore.gearSlot(stack).orElse(null);
            OptionalInt glyph = RavengardItemLore.gearTypeGlyph(stack);
            if (gearSlot != null && glyph.isPresent()) {
                glyphSlots.putIfAbsent(glyph.getAsInt(), gearSlot);
            }
        }
    }

    /**
     * Picks, per gear slot, the menu slot with the highest defense that strictly beats the worn
     * item. Example: worn helmet 5.0 and head candidates 4.0, 7.0, 7.0 in menu order: 4.0 fails
     * the worn check, the first 7.0 becomes best, and the second 7.0 fails the strict check
     * against it, so ties keep the earliest slot.
     */
    private static Map<RavengardItemLore.GearSlot, Slot> bestUpgrades(
            AbstractContainerMenu menu,
            Inventory playerInventory,
            EquippedGear equipped) {
        Map<RavengardItemLore.GearSlot, Slot> bestSlots = new EnumMap<>(RavengardItemLore.GearSlot.class);
        Map<RavengardItemLore.GearSlot, Double> bestDefense = new EnumMap<>(RavengardItemLore.GearSlot.class);

        for (Slot slot : menu.slots) {
            if (isEquippedSlot(slot, playerInventory)) continue;
            ItemStack stack = slot.getItem();
            if (RavengardItemLore.isGreyed(stack)) continue;
            OptionalInt glyph = RavengardItemLore.gearTypeGlyph(stack);
            // The glyph mapping is tried first; the item's own gear-slot lore is only the
            // fallback.
            RavengardItemLore.GearSlot gearSlot = glyph.isPresent()
                    ? equipped.glyphSlots().get(glyph.getAsInt())
                    : null;
            if (gearSlot == null) {
                gearSlot = RavengardItemLore.gearSlot(stack).orElse(null);
            }
            if (gearSlot == null) continue;

            // Items without parsed defense get -1.0, which never beats a worn baseline of 0.0 or
            // more.
            double itemDefense = RavengardItemLore.defense(stack).orElse(-1.0);
            if (itemDefense <= equipped.defense().getOrDefault(gearSlot, 0.0)
                    || itemDefense <= bestDefense.getOrDefault(gearSlot, -1.0)) {
                continue;
            }
            bestDefense.put(gearSlot, itemDefense);
            bestSlots.put(gearSlot, slot);
        }
        return bestSlots;
    }

    /**
     * True for player-inventory slots from index 36 up and for accessory slots 9 to 12, so worn
     * gear is never offered as an upgrade over itself.
     */
    private static boolean isEquippedSlot(Slot slot, Inventory playerInventory) {
        if (slot.container != playerInventory) return false;
        int inventorySlot = slot.getContainerSlot();
        return inventorySlot >= 36
                || inventorySlot >= FIRST_ACCESSORY_SLOT
                && inventorySlot < FIRST_ACCESSORY_SLOT + ACCESSORY_SLOT_COUNT;
    }

    /**
     * The glyph map is filled by equippedGear, extended in place by learnModelGlyphs, then read by
     * bestUpgrades.
     */
    private record EquippedGear(
            Map<RavengardItemLore.GearSlot, Double> defense,
            Map<Integer, RavengardItemLore.GearSlot> glyphSlots) {}
}
