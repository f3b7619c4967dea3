package pellalor.ravenfart.client.mixin;

import java.util.Arrays;

import pellalor.ravenfart.client.resourcepack.HypixelResourcePackProvider;
import pellalor.ravenfart.client.resourcepack.ResourcePackService;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.RepositorySource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {
    /** The repository's sources are fixed when it is built, so the cached pack's source joins them there. */
    @ModifyArg(
        method = "<init>",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/server/packs/repository/PackRepository;<init>([Lnet/minecraft/server/packs/repository/RepositorySource;)V"
        )
    )
    private RepositorySource[] ravenfart$addCachedPackSource(RepositorySource[] sources) {
        RepositorySource[] withCache = Arrays.copyOf(sources, sources.length + 1);
        withCache[sources.length] = new HypixelResourcePackProvider();
        return withCache;
    }

    /** Runs once the packs are scanned and the saved selection is loaded, before the first resource load. */
    @Inject(
        method = "<init>",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Options;loadSelectedResourcePacks(Lnet/minecraft/server/packs/repository/PackRepository;)V",
            shift = At.Shift.AFTER
        )
    )
    private void ravenfart$preloadCachedPack(CallbackInfo callbackInfo) {
        ResourcePackService.preloadCachedPackAtStartup((Minecraft) (Object) this);
    }
}
