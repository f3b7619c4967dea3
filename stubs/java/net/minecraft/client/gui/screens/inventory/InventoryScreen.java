// Stand-in for Minecraft's InventoryScreen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        // The game's title is translatable, not literal.
        super(player.inventoryMenu, player.getInventory(), Component.literal("Crafting"));
    }
}
