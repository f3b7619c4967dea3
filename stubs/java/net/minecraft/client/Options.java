// Stand-in for Minecraft's Options: the gamma setting and the saved resource pack selection.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.repository.PackRepository;

public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5);
    public final List<String> resourcePacks = new ArrayList<>();

    public OptionInstance<Double> gamma() {
        return gamma;
    }

    public void loadSelectedResourcePacks(PackRepository repository) {
        repository.setSelected(resourcePacks);
    }
}
