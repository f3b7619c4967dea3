// Stand-in for Minecraft's Gui: the in-game HUD, here the hotbar and Fabric's HUD elements.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The hotbar here is plain fills rather than the game's sprites, and no other HUD part such as
 * health or experience is drawn.
 */
public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Player player = minecraft.player;
        int left = graphics.guiWidth() / 2 - 91;
        int top = graphics.guiHeight() - 22;
        graphics.fill(left, top, left + 182, top + 22, 0x80000000);
        int selected = left + player.getInventory().getSelectedSlot() * 20;
        graphics.fill(selected, top, selected + 22, top + 22, 0x40FFFFFF);
        for (int i = 0; i < 9; i++) {
            extractSlot(graphics, left + 3 + i * 20, top + 3, deltaTracker, player, player.getInventory().getItem(i), i + 1);
        }
        HudElementRegistry.extractAll(graphics, deltaTracker);
    }

    private void extractSlot(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        // Only the item is drawn, with no count or durability bar; the game also draws the stack's
        // decorations and ignores nothing but what it needs.
        graphics.item(stack, x, y);
    }
}
