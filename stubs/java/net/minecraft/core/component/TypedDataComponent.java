// Stand-in for Minecraft's TypedDataComponent: one component of an item stack.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
