/*
 * When the fullbright option is on, replaces the lightmap brightness after the game has filled in
 * the state. Because the option is read on every extraction, a change takes effect on the next
 * frame.
 */
package pellalor.ravenfart.client.mixin;

import pellalor.ravenfart.client.config.RavenfartConfig;

import net.minecraft.client.renderer.LightmapRenderStateExtractor;
import net.minecraft.client.renderer.state.LightmapRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightmapRenderStateExtractor.class)
public abstract class LightmapRenderStateExtractorMixin {
    /** Far past the gamma slider's 1.0, so even unlit places are fully bright. */
    private static final float FULL_BRIGHTNESS = 16.0F;

    @Inject(method = "extract", at = @At("RETURN"))
    private void ravenfart$applyFullbright(LightmapRenderState renderState, float partialTick, CallbackInfo callbackInfo) {
        // When the option is off, the game's value is left alone; the tests see 0.5 then.
        if (RavenfartConfig.INSTANCE.fullbright) {
            renderState.brightness = FULL_BRIGHTNESS;
        }
    }
}
