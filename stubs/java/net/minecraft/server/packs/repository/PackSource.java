// Stand-in for Minecraft's PackSource: where a pack comes from, shown beside its title.
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public interface PackSource {
    /**
     * Appends fixed English text, where Minecraft uses translated source names.
     */
    PackSource BUILT_IN = create(component -> component.copy().append(Component.literal(" (Built-in)")), true);
    PackSource SERVER = create(component -> component.copy().append(Component.literal(" (Server)")), true);

    Component decorate(Component name);

    boolean shouldAddAutomatically();

    static PackSource create(UnaryOperator<Component> decorator, boolean addAutomatically) {
        return new PackSource() {
            @Override
            public Component decorate(Component name) {
                return decorator.apply(name);
            }

            @Override
            public boolean shouldAddAutomatically() {
                return addAutomatically;
            }
        };
    }
}
