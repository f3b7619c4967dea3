/*
 * After a container screen finishes extracting its render state, draws crown value counters
 * through CrownInventoryValueRenderer. It passes the screen's menu, the player's inventory and the
 * screen's position and height, read through AbstractContainerScreenAccessor.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.item.CrownInventoryValueRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class InventoryScreenMixin {
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void ravenfart$renderCrownInventoryValue(
        GuiGraphicsExtractor graphics,
        int mouseX,
        int mouseY,
        float partialTick,
        CallbackInfo callbackInfo
    ) {
        Minecraft client = Minecraft.getInstance();
        // Without a player there is no inventory to count, so nothing is drawn.
        if (client.player == null) {
            return;
        }

        // The cast goes through Object because the mixin class is not an AbstractContainerScreen at
        // compile time. Every container screen draws the counters, the open container's as well.
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) (Object) this;
        AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) screen;
        // Injecting at RETURN places these counters after everything the screen extracted itself,
        // using the screen's left, top and height to anchor them.
        CrownInventoryValueRenderer.render(
            graphics,
            screen.getMenu(),
            client.player.getInventory(),
            accessor.ravenfart$getLeftPos(),
            accessor.ravenfart$getTopPos(),
            accessor.ravenfart$getImageHeight()
        );
    }
}
