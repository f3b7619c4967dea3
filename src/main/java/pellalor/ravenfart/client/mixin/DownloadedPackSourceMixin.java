/*
 * Tells the resource pack service, passing the client, each time the downloaded server packs are
 * cleaned up after a disconnect.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.resourcepack.ResourcePackService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.server.DownloadedPackSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DownloadedPackSource.class)
public abstract class DownloadedPackSourceMixin {
    /**
     * The RETURN point means the service runs only after the game's own cleanup has finished.
     */
    @Inject(method = "cleanupAfterDisconnect", at = @At("RETURN"))
    private void ravenfart$onDownloadedPacksCleared(CallbackInfo callbackInfo) {
        ResourcePackService.onDownloadedPacksCleared(Minecraft.getInstance());
    }
}
