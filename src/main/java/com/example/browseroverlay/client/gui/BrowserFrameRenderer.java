package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.browser.BrowserTab;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.lang.reflect.Field;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.BlitRenderState;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.joml.Matrix3x2f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Blits a {@link BrowserTab} frame into a {@link GuiGraphicsExtractor}, optionally with a
 * global opacity. Skips silently when the tab has no texture to blit.
 */
final class BrowserFrameRenderer {
    /**
     * Static helpers only; never instantiated.
     */
    private BrowserFrameRenderer() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger("BrowserOverlay/Frame");

    /**
     * Reflection handle for building a tinted blit: {@code BlitRenderState} does ARGB
     * tinting and {@code GuiRenderState.addGuiElement} is public, but the render state
     * itself is a private field of the extractor. Resolved ONCE; on any failure tinting
     * degrades to a normal (opaque) draw so the overlay still renders.
     */
    private static Field guiRenderStateField;

    private static boolean reflectionOk = false;

    /**
     * Synchronized so the one-time lookup runs once, even if two threads arrive together. Returns
     * null whenever tinting is unavailable.
     */
    private static synchronized GuiRenderState renderStateOf(GuiGraphicsExtractor graphics) {
        if (!reflectionResolved) {
            reflectionResolved = true;
            try {
                Field f = GuiGraphicsExtractor.class.getDeclaredField("guiRenderState");
                f.setAccessible(true); // the field is private
                guiRenderStateField = f;
                reflectionOk = true;
            } catch (Throwable t) {
                reflectionOk = false;
                // Logged once so a fallback to an OPAQUE PiP has a diagnosable reason.
                LOGGER.warn("Tinted blit unavailable (guiRenderState not reflectable); "
                    + "PiP see-through will fall back to opaque. {}", t.toString());
            }
        }
        if (!reflectionOk) {
            return null;
        }
        try {
            return (GuiRenderState) guiRenderStateField.get(graphics);
        } catch (Throwable t) {
            // A field that resolved but then fails to read disables tinting for the rest of the
            // session.
            reflectionOk = false;
            return null;
        }
    }

    /**
     * Set before the lookup is attempted, so a failed lookup is never retried.
     */
    private static boolean reflectionResolved = false;

    /** Draw the tab's current frame into {@code (x, y, width, height)}. */
    static boolean draw(GuiGraphicsExtractor graphics, BrowserTab tab, int x, int y, int width, int height) {
        if (tab == null || width <= 0 || height <= 0) {
            return false;
        }
        GpuTextureView view = tab.getTextureView();
        if (view == null) {
            return false;
        }
        // UVs 0..1 stretch the whole texture over the rect. Clamp-to-edge stops linear filtering
        // from bleeding the opposite edge in.
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        graphics.blit(view, sampler, x, y, x + width, y + height, 0.0F, 1.0F, 0.0F, 1.0F);
        return true;
    }

    /**
     * Draw the tab's frame at a GLOBAL multiplied opacity. At full opacity this is the
     * plain blit; below that it emits a TINTED {@code BlitRenderState} through the GUI
     * render state, so the world behind shows through. Degrades to the plain blit if the
     * reflection hook misses.
     */
    static boolean draw(GuiGraphicsExtractor graphics, BrowserTab tab, int x, int y, int width, int height, float opacity) {
        // At or above 0.996 the frame is drawn with the plain opaque blit.
        if (opacity >= 0.996F) {
            return draw(graphics, tab, x, y, width, height);
        }
        if (tab == null || width <= 0 || height <= 0) {
            return false;
        }
        GpuTextureView view = tab.getTextureView();
        if (view == null) {
            return false;
        }
        GuiRenderState renderState = renderStateOf(graphics);
        if (renderState == null) {
            // Opaque PiP beats a PiP that disappeared.
            return draw(graphics, tab, x, y, width, height);
        }

        // ARGB tint: white RGB, alpha = multiplied opacity (0..255).
        int alpha = Math.max(0, Math.min(255, Math.round(opacity * 255.0F)));
        int tint = (alpha << 24) | 0x00FFFFFF;
        GpuSampler sampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        try {
            // The pose is copied, so later pose changes in this frame do not move this element.
            renderState.addGuiElement(new BlitRenderState(
                RenderPipelines.GUI_TEXTURED,
                TextureSetup.singleTexture(view, sampler),
                new Matrix3x2f(graphics.pose()),
                x,
                y,
                x + width,
                y + height,
                0.0F,
                1.0F,
                0.0F,
                1.0F,
                tint,
                null));
            return true;
        } catch (Throwable t) {
            // Any failure while emitting the tinted blit disables tinting and falls back to the
            // opaque draw.
            reflectionOk = false;
            return draw(graphics, tab, x, y, width, height);
        }
    }
}
