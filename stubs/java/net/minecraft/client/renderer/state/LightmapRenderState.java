// Stand-in for Minecraft's LightmapRenderState.
package net.minecraft.client.renderer.state;

public class LightmapRenderState {
    public float brightness;
}
