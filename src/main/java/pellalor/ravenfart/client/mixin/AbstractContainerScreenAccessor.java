/*
 * Exposes four private fields of container screens through generated getters: the slot under the
 * mouse, the screen's left and top position, and its image height, which InventoryScreenMixin
 * reads to place its counters.
 */
package pellalor.ravenfart.client.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
    @Accessor("hoveredSlot")
    Slot ravenfart$getHoveredSlot();

    @Accessor("leftPos")
    int ravenfart$getLeftPos();

    @Accessor("topPos")
    int ravenfart$getTopPos();

    @Accessor("imageHeight")
    int ravenfart$getImageHeight();
}
