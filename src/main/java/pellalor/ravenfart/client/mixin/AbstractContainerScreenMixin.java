/*
 * Hooks the container screen's slot drawing at four points. Before all slots, the armour and
 * weapon renderers prepare from the menu and the local player. Before each slot, the rarity
 * background is drawn; after each slot, the price, armour and weapon marks are drawn. After all
 * slots, slots are darkened against the player's inventory. The prepare step runs at the start of
 * the same extractSlots pass whose per-slot renders rely on it.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.item.ArmorUpgradeOverlayRenderer;
import pellalor.ravenfart.client.item.CrownPriceOverlayRenderer;
import pellalor.ravenfart.client.item.CrownSlotDarkeningRenderer;
import pellalor.ravenfart.client.item.WeaponOverlayRenderer;
import pellalor.ravenfart.client.rarity.RarityBackgroundRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the item overlays on container slots. Slot positions are relative: the pose is translated
 * to the screen's image while the slots are drawn.
 */
@Mixin(AbstractContainerScreen.class)
public abstract class AbstractContainerScreenMixin {
    @Inject(method = "extractSlots", at = @At("HEAD"))
    private void ravenfart$prepareUpgradeOverlays(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo callbackInfo) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        ArmorUpgradeOverlayRenderer.prepare(screen.getMenu(), Minecraft.getInstance().player);
        WeaponOverlayRenderer.prepare(screen.getMenu(), Minecraft.getInstance().player);
    }

    @Inject(method = "extractSlots", at = @At("RETURN"))
    private void ravenfart$darkenSlots(GuiGraphicsExtractor graphics, int mouseX, int mouseY, CallbackInfo callbackInfo) {
        // Darkening needs the player's inventory, so it is skipped when there is no local player;
        // the prepare step above passes the player on without this check.
        if (Minecraft.getInstance().player != null) {
            CrownSlotDarkeningRenderer.render(
                graphics,
                ((AbstractContainerScreen<?>) (Object) this).getMenu(),
                Minecraft.getInstance().player.getInventory()
            );
        }
    }

    /** The rarity background goes under the item. */
    @Inject(method = "extractSlot", at = @At("HEAD"))
    private void ravenfart$renderRarityBackground(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo callbackInfo) {
        RarityBackgroundRenderer.render(graphics, slot.getItem(), slot.x, slot.y);
    }

    @Inject(method = "extractSlot", at = @At("RETURN"))
    private void ravenfart$renderSlotOverlays(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY, CallbackInfo callbackInfo) {
        // Call order sets stacking: price first, then armour, then weapon, each drawn over the one
        // before.
        CrownPriceOverlayRenderer.render(graphics, slot.getItem(), slot.x, slot.y);
        // The armour and weapon renderers receive the Slot itself here, whereas the HUD path gives
        // them only a stack.
        ArmorUpgradeOverlayRenderer.render(graphics, slot, slot.x, slot.y);
        WeaponOverlayRenderer.render(graphics, slot, slot.x, slot.y);
    }
}
