// Stand-in for Minecraft's ChestMenu: the chest's rows above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {
    private final int rows;

    /**
     * No menu id or container size check, unlike Minecraft's.
     */
    public ChestMenu(Inventory inventory, Container container, int rows) {
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(inventory, 8, 103 + (rows - 4) * 18);
    }

    public int getRowCount() {
        return rows;
    }
}
