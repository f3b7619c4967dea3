// Stand-in for Minecraft's LivingEntityRenderer: whether an entity's name tag is drawn.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class LivingEntityRenderer<T extends LivingEntity> {
    /** The name tag drawn above the entity this frame, or null. */
    public Component extractNameTag(T entity, double distanceToCameraSq) {
        return shouldShowName(entity, distanceToCameraSq) ? entity.getName() : null;
    }

    /** The camera entity, the own player, is left unnamed. */
    protected boolean shouldShowName(T entity, double distanceToCameraSq) {
        return entity != Minecraft.getInstance().getCameraEntity();
    }
}
