/*
 * Dims the player's inventory slots in a container screen while a crown-valued item is carried and
 * no free slot is left. One slot stays undimmed: the lowest-valued eligible item, which is where
 * the carried item could go in exchange. Both the fullness check and the cheapest choice skip slot
 * 8 and slots 9 to 12. The cheapest choice also skips consumables and respawn sigils.
 */
package pellalor.ravenfart.client.item;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Dims player inventory slots when a crown-valued item is carried over a full inventory. */
public final class CrownSlotDarkeningRenderer {
    private static final int SLOT_SIZE = 16;
    private static final int FIRST_IGNORED_INVENTORY_SLOT = 9;
    private static final int IGNORED_INVENTORY_SLOT_COUNT = 4;

    private CrownSlotDarkeningRenderer() {}

    /** Darkens every active player inventory slot except the cheapest valued item when the inventory is full. */
    public static void render(
            GuiGraphicsExtractor graphics,
            AbstractContainerMenu menu,
            Inventory playerInventory) {
        RavenfartConfig config = RavenfartConfig.INSTANCE;
        if (!config.crownSlotDarkening
                || config.crownSlotDarkeningOpacity <= 0
                || RavengardItemLore.crownValue(menu.getCarried()).isEmpty()
                || !isPlayerInventoryFull(playerInventory)) {
            return;
        }
        // Null when no eligible item exists, in which case every active inventory slot is dimmed.
        Slot cheapestSlot = findCheapestInventorySlot(menu, playerInventory);
        // Opacity is a percentage turned into an alpha byte; e.g. 40 gives round(102.0) = 102, so
        // the fill color is 0x66000000.
        int alpha = Math.round(config.crownSlotDarkeningOpacity * 255.0f / 100.0f);
        int color = alpha << 24;
        for (Slot slot : menu.slots) {
            if (!slot.isActive() || slot.container != playerInventory || slot == cheapestSlot) {
                continue;
            }
            graphics.fill(
                    slot.x,
                    slot.y,
                    slot.x + SLOT_SIZE,
                    slot.y + SLOT_SIZE,
                    color);
        }
    }

    private static Slot findCheapestInventorySlot(
            AbstractContainerMenu menu,
            Inventory playerInventory) {
        Slot cheapestSlot = null;
        long cheapestValue = Long.MAX_VALUE;
        for (Slot slot : menu.slots) {
            if (!slot.isActive() || slot.container != playerInventory || !slot.hasItem()) continue;
            if (isIgnoredInventorySlot(slot)) continue;
            if (RavengardItemLore.isConsumable(slot.getItem())
                    || RavengardItemLore.isRespawnSigil(slot.getItem())) {
                continue;
            }
            // Items without a parsed crown value count as 0 and so are chosen over any valued
            // item; the strict comparison keeps the first slot on ties.
            long crownValue = RavengardItemLore.crownValue(slot.getItem()).orElse(0L);
            if (crownValue < cheapestValue) {
                cheapestValue = crownValue;
                cheapestSlot = slot;
            }
        }
        return cheapestSlot;
    }

    private static boolean isIgnoredInventorySlot(Slot slot) {
        return isIgnoredInventorySlot(slot.getContainerSlot());
    }

    private static boolean isIgnoredInventorySlot(int inventorySlot) {
        return inventorySlot == 8
                || inventorySlot >= FIRST_IGNORED_INVENTORY_SLOT
                        && inventorySlot < FIRST_IGNORED_INVENTORY_SLOT + IGNORED_INVENTORY_SLOT_COUNT;
    }

    /**
     * Full means every non-equipment slot outside the ignored ones holds an item; empty ignored
     * slots do not count as free space.
     */
    private static boolean isPlayerInventoryFull(Inventory playerInventory) {
        for (int inventorySlot = 0; inventorySlot < playerInventory.getNonEquipmentItems().size(); inventorySlot++) {
            if (isIgnoredInventorySlot(inventorySlot)) continue;
            if (playerInventory.getNonEquipmentItems().get(inventorySlot).isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
