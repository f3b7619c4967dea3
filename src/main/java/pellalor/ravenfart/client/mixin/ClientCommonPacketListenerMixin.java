/*
 * Intercepts server resource-pack push and pop packets before the game handles them and hands each
 * one to ResourcePackService, together with the shadowed client, connection and server entry. When
 * the service returns true, the vanilla handler is cancelled, so the service fully replaces it for
 * that packet. When it returns false, the game's own handling runs as usual.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.resourcepack.ResourcePackService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientCommonPacketListenerImpl;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.common.ClientboundResourcePackPopPacket;
import net.minecraft.network.protocol.common.ClientboundResourcePackPushPacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientCommonPacketListenerImpl.class)
public abstract class ClientCommonPacketListenerMixin {
    @Shadow
    @Final
    protected Minecraft minecraft;
    @Shadow
    @Final
    protected Connection connection;
    @Shadow
    @Final
    protected ServerData serverData;

    @Inject(
        method = "handleResourcePackPush(Lnet/minecraft/network/protocol/common/ClientboundResourcePackPushPacket;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void ravenfart$handleResourcePackPush(
        ClientboundResourcePackPushPacket packet,
        CallbackInfo callbackInfo
    ) {
        // Off the client thread the hook does nothing and the vanilla handler carries on, so the
        // service is only consulted when the handler runs on the client thread.
        if (!this.minecraft.isSameThread()) {
            return;
        }

        if (ResourcePackService.handleResourcePackPush(
            this.minecraft,
            this.connection,
            this.serverData,
            packet
        )) {
            // Cancelling at HEAD skips the whole vanilla body, so the service alone decides what
            // happens to this pack.
            callbackInfo.cancel();
        }
    }

    @Inject(
        method = "handleResourcePackPop(Lnet/minecraft/network/protocol/common/ClientboundResourcePackPopPacket;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void ravenfart$handleResourcePackPop(
        ClientboundResourcePackPopPacket packet,
        CallbackInfo callbackInfo
    ) {
        // The same thread rule as for push applies: off the client thread the pop goes to the
        // vanilla handler untouched.
        if (!this.minecraft.isSameThread()) {
            return;
        }

        if (ResourcePackService.handleResourcePackPop(this.minecraft, this.serverData, packet)) {
            callbackInfo.cancel();
        }
    }
}
