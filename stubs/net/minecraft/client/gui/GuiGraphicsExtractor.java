// Stand-in for Minecraft's GuiGraphicsExtractor (the game's renderer is not served here): paints
// one frame onto an ARGB image with Java2D and keeps the strings it drew, in order.
package net.minecraft.client.gui;

import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public final class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D g;
    private final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<String> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        guiRenderState = new GuiRenderState(g);
    }

    public BufferedImage image() {
        return image;
    }

    /** The strings drawn in this frame, in the order they were drawn. */
    public List<String> texts() {
        return texts;
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /**
     * Draws straight onto the image and ignores pose(), which the game applies to fills and text;
     * only blit picks up the current pose here.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The font and shadow flag are ignored: the string is drawn in the AWT monospaced font with no
     * shadow, unlike the game.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 8);
    }

    public void centeredText(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text) / 2, y, color, false);
    }

    public void blit(GpuTextureView view, GpuSampler sampler, int x1, int y1, int x2, int y2,
                     float u0, float u1, float v0, float v1) {
        guiRenderState.addGuiElement(new BlitRenderState(RenderPipelines.GUI_TEXTURED,
            TextureSetup.singleTexture(view, sampler), new Matrix3x2f(pose), x1, y1, x2, y2, u0, u1, v0, v1,
            0xFFFFFFFF, null));
    }
}
