// Stand-in for Minecraft's GuiElementRenderState (the game's renderer is not served here).
package net.minecraft.client.renderer.state.gui;

public interface GuiElementRenderState {
}
