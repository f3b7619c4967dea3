// Stand-in for Minecraft's DoubleTag, the numeric tag of the stand-in.
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
