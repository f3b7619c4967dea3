// Stand-in for Minecraft's ResourceManager over the selected packs; the top pack wins.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;

/**
 * A concrete class here, where Minecraft's ResourceManager is an interface.
 */
public class ResourceManager {
    private final Map<String, PackResources> packs = new LinkedHashMap<>();

    public ResourceManager(Collection<Pack> selected) {
        List<Pack> topFirst = new ArrayList<>(selected);
        Collections.reverse(topFirst);
        topFirst.forEach(pack -> packs.put(pack.getId(), pack.open()));
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = PackType.CLIENT_RESOURCES.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath();
        return packs.entrySet().stream().filter(pack -> pack.getValue().hasFile(path)).findFirst()
                .map(pack -> new Resource(pack.getKey()));
    }
}
