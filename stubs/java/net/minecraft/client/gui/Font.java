// Stand-in for Minecraft's Font: the default font's advance widths, and a line 9 pixels high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    /** Narrow characters as in the default font; every other one is 6 pixels wide. */
    private static int width(int codePoint) {
        return switch (codePoint) {
            case '!', '\'', ',', '.', ':', ';', 'i', '|' -> 2;
            case '`', 'l' -> 3;
            case ' ', '"', '(', ')', '*', 'I', '[', ']', 't', '{', '}' -> 4;
            case '<', '>', 'f', 'k' -> 5;
            default -> 6;
        };
    }

    public int width(String text) {
        return text.codePoints().map(Font::width).sum();
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int width = 0;
        for (int offset = 0; offset < text.length(); offset = text.offsetByCodePoints(offset, 1)) {
            width += width(text.codePointAt(offset));
            if (width > maxWidth) return text.substring(0, offset);
        }
        return text;
    }

    /** Wraps the text at spaces into lines that fit the width; a word longer than a line is cut. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        String line = "";
        for (String word : text.getString().split(" ")) {
            String joined = line.isEmpty() ? word : line + " " + word;
            if (width(joined) <= maxWidth) {
                line = joined;
                continue;
            }
            if (!line.isEmpty()) lines.add(new FormattedCharSequence(line));
            while (width(word) > maxWidth && !plainSubstrByWidth(word, maxWidth).isEmpty()) {
                String head = plainSubstrByWidth(word, maxWidth);
                lines.add(new FormattedCharSequence(head));
                word = word.substring(head.length());
            }
            line = word;
        }
        lines.add(new FormattedCharSequence(line));
        return lines;
    }
}
