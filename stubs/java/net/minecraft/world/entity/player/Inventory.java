// Stand-in for Minecraft's player Inventory: slots 0-8 hotbar, 9-35 main, 36-39 feet/legs/chest/head, 40 offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private static final int NON_EQUIPMENT_SIZE = 36;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(NON_EQUIPMENT_SIZE, ItemStack.EMPTY));
    private final List<ItemStack> equipment = new ArrayList<>(Collections.nCopies(5, ItemStack.EMPTY));
    private int selected;

    public static int getSelectionSize() {
        return 9;
    }

    public List<ItemStack> getNonEquipmentItems() {
        return items;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        // Takes any slot, where Minecraft's throws for one outside the hotbar.
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    @Override
    public ItemStack getItem(int slot) {
        // A slot past 40 throws here, where Minecraft's gives an empty stack.
        return slot < NON_EQUIPMENT_SIZE ? items.get(slot) : equipment.get(slot - NON_EQUIPMENT_SIZE);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < NON_EQUIPMENT_SIZE) items.set(slot, stack);
        else equipment.set(slot - NON_EQUIPMENT_SIZE, stack);
    }
}
