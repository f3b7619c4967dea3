// Stand-in for Minecraft's CharacterEvent: one typed code point.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }

    /** As in chat: no control characters and no section sign. */
    public boolean isAllowedChatCharacter() {
        return codepoint != '\u00A7' && codepoint >= ' ' && codepoint != 127;
    }
}
