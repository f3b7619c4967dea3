// Stand-in for Minecraft's PackRepository: scans its fixed sources; keeps the available and selected packs.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PackRepository {
    private final Set<RepositorySource> sources;
    private Map<String, Pack> available = Map.of();
    private List<Pack> selected = List.of();

    public PackRepository(RepositorySource... sources) {
        this.sources = new LinkedHashSet<>(List.of(sources));
    }

    /** Scans the sources again; selected packs that are gone drop out. */
    public void reload() {
        Collection<String> selectedIds = getSelectedIds();
        Map<String, Pack> found = new LinkedHashMap<>();
        sources.forEach(source -> source.loadPacks(pack -> found.put(pack.getId(), pack)));
        available = found;
        setSelected(selectedIds);
    }

    /** Selects the available packs among the ids, bottom first, and every required pack at its position. */
    public void setSelected(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>(ids.stream().distinct().map(available::get).filter(Objects::nonNull).toList());
        for (Pack pack : available.values()) {
            if (!pack.isRequired() || packs.contains(pack)) continue;
            if (pack.getDefaultPosition() == Pack.Position.TOP) packs.add(pack);
            else packs.addFirst(pack);
        }
        selected = List.copyOf(packs);
    }

    public Collection<String> getAvailableIds() {
        return List.copyOf(available.keySet());
    }

    public boolean isAvailable(String id) {
        return available.containsKey(id);
    }

    public Collection<String> getSelectedIds() {
        return selected.stream().map(Pack::getId).toList();
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }
}
