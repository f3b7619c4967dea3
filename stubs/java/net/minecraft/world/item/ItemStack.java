// Stand-in for Minecraft's ItemStack: an item id, a count and data components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Identifier.withDefaultNamespace("air"), 0);
    private final Identifier item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Identifier item, int count) {
        this.item = item;
        this.count = count;
    }

    public Identifier getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        // Treats any id whose path is air as empty, whatever its namespace, where Minecraft checks
        // for the air item itself.
        return count <= 0 || item.getPath().equals("air");
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<TypedDataComponent<?>> getComponents() {
        List<TypedDataComponent<?>> list = new ArrayList<>();
        components.forEach((type, value) -> list.add(new TypedDataComponent(type, value)));
        return list;
    }

    /** The custom name, else the item id's words capitalized ("iron_sword" gives "Iron Sword"). */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        if (name != null) return name;
        // Minecraft gives the item's translated name here, not words built from the id.
        StringBuilder words = new StringBuilder();
        for (String word : item.getPath().split("_")) {
            if (!word.isEmpty()) words.append(words.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.literal(words.toString());
    }
}
