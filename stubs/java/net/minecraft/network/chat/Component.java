// Stand-in for Minecraft's Component: styled text with child components.
package net.minecraft.network.chat;

import java.util.Optional;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, Style.EMPTY);
    }

    /** The plain text of this component and its siblings. */
    String getString();

    MutableComponent copy();

    /** Visits each piece of text with its effective style, until the consumer returns a value. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String text);
    }
}
