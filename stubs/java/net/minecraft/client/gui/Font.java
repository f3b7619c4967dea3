// Stand-in for Minecraft's Font: every character is 6 pixels wide and a line 9 pixels high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHARACTER_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHARACTER_WIDTH;
    }

    /** The longest start of the text that fits the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int fitting = Math.max(0, maxWidth / CHARACTER_WIDTH);
        return text.codePointCount(0, text.length()) <= fitting ? text : text.substring(0, text.offsetByCodePoints(0, fitting));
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
