/*
 * Mirrors the container overlays on the HUD hotbar. At the start of each HUD frame, the armour and
 * weapon renderers prepare against the player's inventory menu. Around each hotbar slot, the
 * rarity background goes under the stack and the price, armour and weapon marks go over it. Unlike
 * on container screens, the per-slot hooks work from a stack and absolute coordinates rather than
 * a Slot.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.item.ArmorUpgradeOverlayRenderer;
import pellalor.ravenfart.client.item.CrownPriceOverlayRenderer;
import pellalor.ravenfart.client.item.WeaponOverlayRenderer;
import pellalor.ravenfart.client.rarity.RarityBackgroundRenderer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the item overlays on hotbar items. The upgrade markers are found against the player's own
 * inventory menu, whose slots hold the same stacks as the hotbar.
 */
@Mixin(Gui.class)
public abstract class GuiMixin {
    /** Once a HUD frame, before the hotbar's slots are drawn. */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void ravenfart$prepareUpgradeOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callbackInfo) {
        Player player = Minecraft.getInstance().player;
        // With no local player, nothing is prepared for this frame.
        if (player != null) {
            ArmorUpgradeOverlayRenderer.prepare(player.inventoryMenu, player);
            WeaponOverlayRenderer.prepare(player.inventoryMenu, player);
        }
    }

    @Inject(method = "extractSlot", at = @At("HEAD"))
    private void ravenfart$renderRarityBackground(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker,
            Player player, ItemStack stack, int seed, CallbackInfo callbackInfo) {
        // HEAD of extractSlot, so the background is drawn before the item and lies beneath it.
        RarityBackgroundRenderer.render(graphics, stack, x, y);
    }

    @Inject(method = "extractSlot", at = @At("RETURN"))
    private void ravenfart$renderItemOverlays(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker,
            Player player, ItemStack stack, int seed, CallbackInfo callbackInfo) {
        // Same order as on container slots: price, then armour, then weapon on top.
        CrownPriceOverlayRenderer.render(graphics, stack, x, y);
        ArmorUpgradeOverlayRenderer.render(graphics, stack, x, y);
        WeaponOverlayRenderer.render(graphics, stack, x, y);
    }
}
