// Stand-in for Minecraft's GuiRenderState (the game's renderer is not served here): draws each
// blit element at once onto the frame's Java2D image, with its colour's alpha.
package net.minecraft.client.renderer.state.gui;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class GuiRenderState {
    private final Graphics2D target;

    public GuiRenderState(Graphics2D target) {
        this.target = target;
    }

    public void addGuiElement(GuiElementRenderState element) {
        if (!(element instanceof BlitRenderState blit)) {
            return;
        }
        BufferedImage image = blit.textureSetup().texture().image();
        int w = image.getWidth();
        int h = image.getHeight();
        Graphics2D g = (Graphics2D) target.create();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (blit.color() >>> 24) / 255F));
        g.drawImage(image, blit.x0(), blit.y0(), blit.x1(), blit.y1(), Math.round(blit.u0() * w),
            Math.round(blit.v0() * h), Math.round(blit.u1() * w), Math.round(blit.v1() * h), null);
        g.dispose();
    }
}
