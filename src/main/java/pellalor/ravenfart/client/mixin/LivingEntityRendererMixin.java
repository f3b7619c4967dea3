/*
 * Forces the name tag on for the local player while the Show Own Nametag option is on, answering
 * shouldShowName before the game's own checks run.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    /** The game leaves the own player, the camera entity, unnamed. */
    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
    private void ravenfart$showOwnNametag(LivingEntity entity, double distanceToCameraSq, CallbackInfoReturnable<Boolean> callbackInfo) {
        // Other entities, or the option being off, fall through to the game's logic; the match is
        // by reference to the client's player.
        if (RavenfartConfig.INSTANCE.showOwnNametag && entity == Minecraft.getInstance().player) {
            callbackInfo.setReturnValue(true);
        }
    }
}
