// Stand-in for Minecraft's DataComponentType, known by its registry id.
package net.minecraft.core.component;

import net.minecraft.resources.Identifier;

public final class DataComponentType<T> {
    private final Identifier id;

    DataComponentType(String path) {
        this.id = Identifier.withDefaultNamespace(path);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
