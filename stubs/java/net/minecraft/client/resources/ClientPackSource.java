// Stand-in for Minecraft's ClientPackSource: the built-in vanilla pack, always selected.
package net.minecraft.client.resources;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;

public class ClientPackSource implements RepositorySource {
    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        // Offers only vanilla; Minecraft's also adds built-in packs such as Programmer Art.
        onLoad.accept(new Pack(new PackLocationInfo("vanilla", Component.literal("Default"), PackSource.BUILT_IN, Optional.empty()),
                location -> path -> false, new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
    }
}
