/*
 * Draws small square counters to the left of a container screen showing the total crown value of
 * items: one beside the player's main inventory rows and, when the open container holds value, one
 * at its top edge. Each stack's value is its lore crown value times its count. Totals are summed
 * with saturation at Long.MAX_VALUE, so huge totals clamp instead of wrapping. The icon shown is
 * the first styled crown icon found in lore, or a fallback glyph when none is styled. Totals are
 * recomputed on every render call and nothing is cached.
 */
package pellalor.ravenfart.client.item;

import java.util.Optional;
import java.util.OptionalLong;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Renders the crown value of the player's main inventory beside inventories. */
public final class CrownInventoryValueRenderer {
    private static final int PANEL_SIZE = 28;
    /**
     * Accessory inventory slots start right after the hotbar and are left out of the inventory
     * total.
     */
    private static final int FIRST_ACCESSORY_INVENTORY_SLOT = Inventory.getSelectionSize();
    private static final int ACCESSORY_SLOT_COUNT = 4;
    private static final Component FALLBACK_CROWN_ICON = Component.literal("👑");

    private CrownInventoryValueRenderer() {}

    /** Draws the inventory counter and, when non-zero, the open container's counter. */
    public static void render(
            GuiGraphicsExtractor graphics,
            AbstractContainerMenu menu,
            Inventory inventory,
            int screenX,
            int screenY,
            int imageHeight) {
        if (!RavenfartConfig.INSTANCE.crownInventoryValue) return;
        CrownValue inventoryValue = calculateInventory(inventory);
        CrownValue containerValue = calculateContainer(menu, inventory);

        // The inventory counter borrows the container's icon when the inventory has no styled one,
        // so both counters can share the same look.
        Component sharedIcon = inventoryValue.hasStyledIcon()
                ? inventoryValue.icon()
                : containerValue.icon();
        int x = screenX - PANEL_SIZE;
        int inventoryY = findFirstInventoryRow(menu, inventory, screenY, imageHeight);
        renderCounter(graphics, sharedIcon, inventoryValue.value(), x, inventoryY);

        // A container without value gets no counter; for the player's own inventory screen the
        // container value is always 0.
        if (containerValue.value() > 0) {
            renderCounter(graphics, containerValue.icon(), containerValue.value(), x, screenY);
        }
    }

    /**
     * Sums the 36 main inventory slots, hotbar included, minus the four accessory slots; the icon
     * comes from the lowest-indexed stack that has a styled one.
     */
    static CrownValue calculateInventory(Inventory inventory) {
        long total = 0L;
        Component icon = FALLBACK_CROWN_ICON;
        boolean foundStyledIcon = false;
        for (int inventorySlot = 0; inventorySlot < 36; inventorySlot++) {
            if (inventorySlot >= FIRST_ACCESSORY_INVENTORY_SLOT
                    && inventorySlot < FIRST_ACCESSORY_INVENTORY_SLOT + ACCESSORY_SLOT_COUNT) {
                continue;
            }
            ItemStack stack = inventory.getItem(inventorySlot);
            if (stack.isEmpty()) continue;
            StackValue stackValue = valueOf(stack);
            if (!stackValue.present()) continue;
            total = saturatedAdd(total, stackValue.value());
            if (!foundStyledIcon && stackValue.hasStyledIcon()) {
                icon = stackValue.icon();
                foundStyledIcon = true;
            }
        }
        return new CrownValue(total, icon, foundStyledIcon);
    }

    /** Returns the total crown value of the main inventory. */
    public static long inventoryValue(Inventory inventory) {
        return calculateInventory(inventory).value();
    }

    /**
     * The plain player inventory screen has no separate container, so it reports zero and only the
     * inventory counter is drawn.
     */
    static CrownValue calculateContainer(AbstractContainerMenu menu, Inventory inventory) {
        if (menu instanceof InventoryMenu) {
            return new CrownValue(0L, FALLBACK_CROWN_ICON, false);
        }
        long total = 0L;
        Component icon = FALLBACK_CROWN_ICON;
        boolean foundStyledIcon = false;
        for (Slot slot : menu.slots) {
            // Player inventory slots belong to calculateInventory's total, and fake slots are
            // skipped, so only the container's own items are summed here.
            if (slot.container == inventory || slot.isFake()) continue;
            StackValue stackValue = valueOf(slot.getItem());
            if (!stackValue.present()) continue;
            total = saturatedAdd(total, stackValue.value());
            if (!foundStyledIcon && stackValue.hasStyledIcon()) {
                icon = stackValue.icon();
                foundStyledIcon = true;
            }
        }
        return new CrownValue(total, icon, foundStyledIcon);
    }

    /**
     * present marks stacks with a parsed crown value; only those add to totals or supply the icon.
     * Example: a lore value of 250 on a stack of 64 gives 16000.
     */
    private static StackValue valueOf(ItemStack stack) {
        if (stack.isEmpty()) return StackValue.EMPTY;
        OptionalLong crownValue = RavengardItemLore.crownValue(stack);
        if (crownValue.isEmpty()) return StackValue.EMPTY;
        Optional<Component> styledIcon = RavengardItemLore.crownIcon(stack);
        return new StackValue(
                saturatedMultiply(crownValue.getAsLong(), stack.getCount()),
                styledIcon.orElse(FALLBACK_CROWN_ICON),
                styledIcon.isPresent(),
                true);
    }

    /**
     * Uses the smallest y among main-inventory rows (slots from the selection size up to 35,
     * hotbar excluded) and places the counter 3 pixels above it; with no such slots the panel top
     * sits 30 pixels above the screen's bottom edge. Slot y is screen-relative, hence the added
     * screenY.
     */
    private static int findFirstInventoryRow(
            AbstractContainerMenu menu,
            Inventory inventory,
            int screenY,
            int imageHeight) {
        int firstRowY = Integer.MAX_VALUE;
        for (Slot slot : menu.slots) {
            int inventorySlot = slot.getContainerSlot();
            if (slot.container != inventory
                    || inventorySlot < Inventory.getSelectionSize()
                    || inventorySlot >= 36) {
                continue;
            }
            firstRowY = Math.min(firstRowY, slot.y);
        }
        return firstRowY == Integer.MAX_VALUE
                ? screenY + imageHeight - PANEL_SIZE - 2
                : screenY + firstRowY - 3;
    }

    private static void renderCounter(
            GuiGraphicsExtractor graphics,
            Component icon,
            long value,
            int x,
            int y) {
        renderPanel(graphics, x, y);
        renderCrownIcon(graphics, icon, x, y);
        renderValue(graphics, value, x, y);
    }

    /**
     * Layers five fills on a 28-pixel square: an outer pair of overlapping rectangles forms an
     * outline with clipped corners, an inner pair sits one pixel inside it, and a centre square
     * fills the middle, leaving a 3-pixel border.
     */
    private static void renderPanel(GuiGraphicsExtractor graphics, int x, int y) {
        graphics.fill(x + 2, y, x + PANEL_SIZE - 2, y + PANEL_SIZE, 0xFF000000);
        graphics.fill(x, y + 2, x + PANEL_SIZE, y + PANEL_SIZE - 2, 0xFF000000);
        graphics.fill(x + 2, y + 1, x + PANEL_SIZE - 2, y + PANEL_SIZE - 1, 0xFF555555);
        graphics.fill(x + 1, y + 2, x + PANEL_SIZE - 1, y + PANEL_SIZE - 2, 0xFF555555);
        graphics.fill(x + 3, y + 3, x + PANEL_SIZE - 3, y + PANEL_SIZE - 3, 0xFF212121);
    }

    private static void renderCrownIcon(
            GuiGraphicsExtractor graphics,
            Component icon,
            int x,
            int y) {
        // Push and pop keep the offset and 2x scale from leaking into later drawing; the glyph is
        // drawn at double size from 5,4 inside the panel.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + 5, y + 4);
        graphics.pose().scale(2.0f);
        graphics.text(Minecraft.getInstance().font, icon, 0, 0, 0xFFFFFFFF, false);
        graphics.pose().popMatrix();
    }

    private static void renderValue(GuiGraphicsExtractor graphics, long value, int x, int y) {
        Font font = Minecraft.getInstance().font;
        String text = Long.toString(value);
        // At least 1 so the scale division never divides by zero.
        int textWidth = Math.max(1, font.width(text));
        // Text wider than 24 pixels shrinks to fit inside the panel; narrower text stays at full
        // size.
        float scale = Math.min(1.0f, 24.0f / textWidth);
        float right = x + PANEL_SIZE - 2;
        float bottom = y + PANEL_SIZE - 2;
        // Edges are divided by scale because the pose is scaled before drawing; e.g. text 36 wide
        // gives scale 2/3, so textX = round((x + 26) * 1.5 - 36), putting the text's right edge at
        // x + 26 once scaled.
        int textX = Math.round(right / scale - textWidth);
        int textY = Math.round(bottom / scale - font.lineHeight);

        graphics.pose().pushMatrix();
        graphics.pose().scale(scale);
        // Four copies shifted by one pixel form an outline behind the final copy drawn on top.
        graphics.text(font, text, textX - 1, textY, 0xFF000000, false);
        graphics.text(font, text, textX + 1, textY, 0xFF000000, false);
        graphics.text(font, text, textX, textY - 1, 0xFF000000, false);
        graphics.text(font, text, textX, textY + 1, 0xFF000000, false);
        graphics.text(font, text, textX, textY, 0xFFFFFFFF, false);
        graphics.pose().popMatrix();
    }

    /**
     * The zero check also keeps the division from dividing by zero; a product that would pass
     * Long.MAX_VALUE returns Long.MAX_VALUE instead.
     */
    private static long saturatedMultiply(long value, int count) {
        if (value == 0L || count == 0) return 0L;
        return value > Long.MAX_VALUE / count ? Long.MAX_VALUE : value * count;
    }

    /**
     * Once a total reaches Long.MAX_VALUE, further additions leave it there rather than wrapping.
     */
    private static long saturatedAdd(long left, long right) {
        return left > Long.MAX_VALUE - right ? Long.MAX_VALUE : left + right;
    }

    /**
     * hasStyledIcon tells render whether the icon came from lore or is the fallback.
     */
    record CrownValue(long value, Component icon, boolean hasStyledIcon) {}

    /**
     * EMPTY stands for stacks without a crown value; present is false, so they add nothing and
     * never supply the icon.
     */
    private record StackValue(long value, Component icon, boolean hasStyledIcon, boolean present) {
        private static final StackValue EMPTY = new StackValue(
                0L, FALLBACK_CROWN_ICON, false, false);
    }
}
