// Stand-in for Minecraft's MutableComponent.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style;

    MutableComponent(String text, Style style) {
        this.text = text;
        this.style = style;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        // Replaces the whole style, where Minecraft merges the given style over the current one.
        this.style = style;
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(text);
        siblings.forEach(sibling -> builder.append(sibling.getString()));
        return builder.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parentStyle) {
        Style effective = style.applyTo(parentStyle);
        Optional<T> result = consumer.accept(effective, text);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) result = siblings.get(i).visit(consumer, effective);
        return result;
    }

    @Override
    public String toString() {
        return getString();
    }
}
