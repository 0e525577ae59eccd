/*
 * Floats one browser tab as a movable, resizable mini-window over the game screen, drawing a title
 * bar, the tab's frame and four title-bar buttons on each render call. The render pass records the
 * GUI size and does the first corner placement, so screen clamping and the resize caps only take
 * effect once renderHud has run at least once. Mouse events are routed by hit area: the strip
 * above y handles the buttons and dragging, while the body forwards clicks, releases and moves to
 * the tab in window-local coordinates. Closing or restoring sets a closed flag, after which
 * rendering, clicks, key presses and typed characters return early.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.browser.BrowserTab;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

/**
 * One floating mini-window holding a {@link BrowserTab}. It carries its own title bar with
 * controls: shrink (ctrl+-), grow (ctrl+=), put-back-into-tabs, and close. Drag by the title bar,
 * browse by clicking/typing in the content area. It draws its tab's frame itself each time it is
 * rendered.
 */
public final class PictureInPictureWindow {

    /**
     * The title bar is drawn above y, so y is the top of the content area and the whole window
     * spans y - TITLE_BAR_H to y + height.
     */
    private static final int TITLE_BAR_H = 14;
    private static final int PIP_CORNER_RADIUS = 6;
    /**
     * Grow multiplies by this and shrink divides by it, so a 400-wide window grows to 480 and
     * shrinks back to round(480 / 1.2) = 400.
     */
    static final float RESIZE_STEP = 1.2f;
    /**
     * Floors applied by both resizeBy and clampToScreen, so neither can make the window smaller
     * than this.
     */
    private static final int MIN_W = 120;
    private static final int MIN_H = 70;

    private final BrowserTab tab;
    private final String corner;
    private final int cascadeIndex;

    private int x, y, width, height;
    private boolean positioned = false;
    private boolean dragging;
    private double dragOffsetX, dragOffsetY;
    private boolean closed = false;
    /**
     * Stays -1 until the first render; while either value is not positive, clamping is skipped and
     * resizeBy does not cap the size to the screen.
     */
    private int lastScreenW = -1, lastScreenH = -1;

    /**
     * Only the size is set here; the position waits for the first render, because the screen size
     * is not known yet.
     */
    public PictureInPictureWindow(BrowserTab tab, int width, int height, String corner, int cascadeIndex) {
        this.tab = tab;
        this.width = width;
        this.height = height;
        this.corner = corner == null ? "bottom-right" : corner;
        this.cascadeIndex = Math.max(0, cascadeIndex);
        tab.markActive();
        tab.resize(width, height);
    }

    /**
     * Example: bottom-right on a 480x270 screen with a 200x120 window and cascadeIndex 1 gives x =
     * 480-200-12-26 = 242 and y = 270-120-12-26 = 112. The top corners add TITLE_BAR_H so the
     * title bar above y stays on screen, and any unrecognised corner string falls to bottom-right.
     */
    private void positionInCorner(int screenW, int screenH) {
        int margin = 12;
        int cascade = cascadeIndex * 26;
        switch (corner) {
            case "top-left" -> { x = margin + cascade; y = margin + TITLE_BAR_H + cascade; }
            case "top-right" -> { x = screenW - width - margin - cascade; y = margin + TITLE_BAR_H + cascade; }
            case "bottom-left" -> { x = margin + cascade; y = screenH - height - margin - cascade; }
            default -> { x = screenW - width - margin - cascade; y = screenH - height - margin - cascade; }
        }
        positioned = true;
    }

    /**
     * Slot i is counted from the right edge: slot(1) spans x+width-14 to x+width, which matches
     * the ranges tested in mouseClicked.
     */
    private Ui.Box slot(int i) { return new Ui.Box(x + width - i * 14, y - TITLE_BAR_H, 14, 14); }

    /** Renders this window without hover state. */
    public void renderHud(GuiGraphicsExtractor g) { renderHud(g, -1, -1); }

    public void renderHud(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (closed) return;
        // The GUI size captured here is what clampToScreen and resizeBy later clamp against.
        lastScreenW = g.guiWidth(); lastScreenH = g.guiHeight();
        if (!positioned) positionInCorner(lastScreenW, lastScreenH);
        clampToScreen();
        Font f = Minecraft.getInstance().font;
        float opacity = BrowserOverlayClient.getConfig().pipOpacity;
        int accent = Theme.resolve(BrowserOverlayClient.getConfig()).accent;
        // bodyA follows the opacity setting, while titleA never drops below 176 so the title bar
        // stays readable; at opacity 0.15, bodyA = round(38.25) = 38 and titleA = max(176, 35) =
        // 176.
        int bodyA = Math.max(0, Math.min(255, Math.round(255 * opacity)));
        int titleA = Math.max(176, Math.round(230 * opacity));

        Draw.fillRoundedTop(g, x, y - TITLE_BAR_H, x + width, y, PIP_CORNER_RADIUS, (titleA << 24) | 0x14161A);
        Draw.fillRounded(g, x, y, x + width, y + height, PIP_CORNER_RADIUS, (bodyA << 24));
        g.fill(x, y, x + width, y + 1, Theme.withAlpha(accent, titleA));
        BrowserFrameRenderer.draw(g, tab, x, y, width, height, opacity);
        // The corners are masked after the frame because the frame is drawn over the rounded body
        // fill and would otherwise square off its bottom corners.
        Draw.maskBottomCorners(g, x, y, x + width, y + height, PIP_CORNER_RADIUS, (bodyA << 24));

        // The title is cut to leave room for the four 14-px buttons plus 8 px of padding.
        int max = width - 4 * 14 - 8;
        g.text(f, Ui.ellipsize(tab.getTitle(), max), x + 5, y - TITLE_BAR_H + 3, 0xFFF4F5F7, false);
        int icn = 0xFFB8BCC2, danger = 0xFFFF6B6B;
        pipButton(g, slot(4), mouseX, mouseY, PipIcon.SHRINK, icn, "Shrink");
        pipButton(g, slot(3), mouseX, mouseY, PipIcon.GROW, icn, "Grow");
        pipButton(g, slot(2), mouseX, mouseY, PipIcon.RESTORE, icn, "Back to tabs");
        pipButton(g, slot(1), mouseX, mouseY, PipIcon.CLOSE, danger, "Close");
    }

    private enum PipIcon { SHRINK, GROW, RESTORE, CLOSE }
    private void pipButton(GuiGraphicsExtractor g, Ui.Box b, int mx, int my, PipIcon icon, int color, String tip) {
        boolean hov = b.contains(mx, my);
        if (hov) Draw.fillRounded(g, b.x() + 1, b.y() + 1, b.x() + b.w() - 1, b.y() + b.h() - 1, 3, 0x33FFFFFF);
        // On hover the close icon turns light red and the other icons turn white; otherwise the
        // caller's colour is used.
        int c = hov ? (icon == PipIcon.CLOSE ? 0xFFFF8A8A : 0xFFFFFFFF) : color;
        int ix = b.x() + 2, iy = b.y() + 2, s = b.w() - 4;
        switch (icon) {
            case SHRINK -> Icons.minus(g, ix, iy, s, c);
            case GROW -> Icons.plus(g, ix, iy, s, c);
            case RESTORE -> Icons.expand(g, ix, iy, s, c);
            case CLOSE -> Icons.close(g, ix, iy, s, c);
        }
        if (hov && tip != null) Ui.queueTooltip(b.cx(), b.y(), tip);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (closed) return false;
        double mx = event.x(), my = event.y();
        if (!contains(mx, my)) return false;
        // contains already covers the title bar, so my < y means a title-bar hit; the 14-px bands
        // from the right pick close, restore, grow and shrink, and anything further left starts a
        // drag that remembers the grab offset.
        if (my < y) {
            if (mx >= x + width - 14) close();
            else if (mx >= x + width - 28) requestRestore();
            else if (mx >= x + width - 42) resizeBy(RESIZE_STEP);
            else if (mx >= x + width - 56) resizeBy(1f / RESIZE_STEP);
            else { dragging = true; dragOffsetX = mx - x; dragOffsetY = my - y; }
            return true;
        }
        // Focus is given before the click is forwarded, and coordinates are shifted so the tab
        // sees (0,0) at the content's top-left.
        tab.setInputFocus(true);
        tab.onMouseClickedLocal((int) (mx - x), (int) (my - y), event, doubleClick);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        double mx = event.x(), my = event.y();
        // The drag always ends on release, even off the window, and the event is reported as
        // handled if a drag was in progress.
        boolean wasDragging = dragging;
        dragging = false;
        if (!contains(mx, my)) return wasDragging;
        if (my >= y) tab.onMouseReleasedLocal((int) (mx - x), (int) (my - y), event);
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event) {
        double mx = event.x(), my = event.y();
        // During a drag the window follows the cursor minus the offset stored at press time, then
        // is pulled back inside the screen.
        if (dragging) { x = (int) (mx - dragOffsetX); y = (int) (my - dragOffsetY); clampToScreen(); return true; }
        if (contains(mx, my) && my >= y) { tab.onMouseMoved((int) (mx - x), (int) (my - y)); return true; }
        return false;
    }

    public void resizeBy(float factor) {
        if (closed) return;
        // The centre is kept fixed: 400x225 grown by 1.2 becomes 480x270 and moves left and up by
        // 40 and 22 px.
        int cx = x + width / 2, cy = y + height / 2;
        int newW = Math.max(MIN_W, Math.round(width * factor));
        int newH = Math.max(MIN_H, Math.round(height * factor));
        // The height cap subtracts the title bar so the whole window can still fit on screen.
        if (lastScreenW > 0 && lastScreenH > 0) { newW = Math.min(newW, lastScreenW); newH = Math.min(newH, lastScreenH - TITLE_BAR_H); }
        // Returns without resizing the tab when nothing changed, for example when shrinking a
        // window already at MIN_W by MIN_H.
        if (newW == width && newH == height) return;
        width = newW; height = newH;
        x = cx - width / 2; y = cy - height / 2;
        clampToScreen();
        tab.resize(width, height);
    }

    /**
     * Does nothing before the first render. It keeps the title bar on screen through y >=
     * TITLE_BAR_H and only resizes the tab when the size actually changed.
     */
    private void clampToScreen() {
        if (lastScreenW <= 0 || lastScreenH <= 0) return;
        int oldW = width, oldH = height;
        width = Math.max(MIN_W, Math.min(width, lastScreenW));
        height = Math.max(MIN_H, Math.min(height, lastScreenH - TITLE_BAR_H));
        x = Math.max(0, Math.min(x, lastScreenW - width));
        y = Math.max(TITLE_BAR_H, Math.min(y, lastScreenH - height));
        if (width != oldW || height != oldH) tab.resize(width, height);
    }

    public boolean keyPressed(KeyEvent event) {
        if (closed) return false;
        // Ctrl with = or numpad + grows and Ctrl with - or numpad - shrinks; every other key goes
        // to the tab and is reported as handled.
        boolean ctrl = (event.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
        if (ctrl && (event.key() == GLFW.GLFW_KEY_EQUAL || event.key() == GLFW.GLFW_KEY_KP_ADD)) { resizeBy(RESIZE_STEP); return true; }
        if (ctrl && (event.key() == GLFW.GLFW_KEY_MINUS || event.key() == GLFW.GLFW_KEY_KP_SUBTRACT)) { resizeBy(1f / RESIZE_STEP); return true; }
        tab.onKeyPressed(event);
        return true;
    }
    public boolean keyReleased(KeyEvent event) { if (closed) return false; tab.onKeyReleased(event); return true; }
    public boolean charTyped(CharacterEvent event) { if (closed) return false; tab.onCharTyped(event); return true; }

    /**
     * Edges are inclusive and the hit area includes the title bar above y.
     */
    private boolean contains(double mx, double my) { return mx >= x && mx <= x + width && my >= y - TITLE_BAR_H && my <= y + height; }

    /** Asks the {@link PictureInPictureManager} to restore this window into the tab strip. */
    private void requestRestore() {
        // The window is marked closed before handing the tab to the manager, so it stops taking
        // input; the tab itself is not closed here.
        if (closed) return;
        closed = true;
        PictureInPictureManager.get().enqueueRestore(tab);
    }

    /** Closes the window and its tab. */
    public void close() { closed = true; BrowserEngine.get().closeTab(tab); }

    public boolean isClosed() { return closed; }
}
