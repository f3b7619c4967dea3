// Stand-in for Minecraft's Entity.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public abstract class Entity {
    public abstract Component getName();
}
