/*
 * Full-screen Minecraft screen that shows browser windows over the game, fading in on open and
 * fading out before returning to the screen it replaced. Its window list comes from
 * BrowserWindowManager, and list order is stacking order: the last element is drawn last and
 * offered input first. Every input event goes first to the picture-in-picture manager, then to
 * windows from top to bottom, then to the base Screen. Tabs sent back from picture-in-picture are
 * drained at init and on every tick. A homepage window is created whenever the list is empty and
 * the engine is available.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.config.OverlayConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class OverlayScreen extends Screen {
    /**
     * Length in milliseconds of both the fade-in and the fade-out.
     */
    private static final long FADE_MS = 180;

    private final List<BrowserWindow> windows = BrowserWindowManager.get().windows();
    private final Screen previousScreen;
    private final long openedAt = System.currentTimeMillis();

    /**
     * Once set, the screen is fading out; closeRequestedAt holds the start of that fade and stays
     * -1 until then.
     */
    private boolean closing = false;
    private long closeRequestedAt = -1;

    public OverlayScreen(Screen previousScreen) {
        super(Component.literal("Browser Overlay"));
        this.previousScreen = previousScreen;
    }

    @Override
    protected void init() {
        OverlayConfig config = BrowserOverlayClient.getConfig();
        // Engine start-up and window re-parenting run on each init, so windows kept in the list
        // point at this screen instance.
        BrowserEngine.get().initialize(config);
        for (BrowserWindow window : windows) {
            window.setParentScreen(this);
        }
        drainPipRestores();
        ensureDefaultWindow();
    }

    private void ensureDefaultWindow() {
        // Without this guard, closing the last window would start the fade and the next tick would
        // immediately open a fresh window.
        if (closing) {
            return;
        }
        if (windows.isEmpty() && BrowserEngine.get().isAvailable()) {
            windows.add(
                new BrowserWindow(this, BrowserOverlayClient.getConfig().homepage, 80, 60, 900, 600)
            );
            // The new window is the last element, so its active tab takes keyboard input.
            windows.get(windows.size() - 1).focusActiveTabForInput();
        }
    }

    private void drainPipRestores() {
        for (BrowserTab tab : PictureInPictureManager.get().drainPendingRestores()) {
            restoreFromPip(tab);
        }
    }

    public BrowserWindow openNewWindow(String url) {
        // Each way of opening uses a different starting offset, so a new window does not exactly
        // cover the default one at 80,60.
        BrowserWindow window = new BrowserWindow(this, url, 120, 90, 900, 600);
        windows.add(window);
        return window;
    }

    public BrowserWindow openNewIncognitoWindow() {
        BrowserWindow window = new BrowserWindow(
            this, BrowserOverlayClient.getConfig().homepage, 140, 110, 900, 600, true
        );
        windows.add(window);
        return window;
    }

    /**
     * A returning tab joins the topmost window; only when no window exists does it get a new
     * window of its own.
     */
    public void restoreFromPip(BrowserTab tab) {
        if (!windows.isEmpty()) {
            windows.get(windows.size() - 1).adoptTab(tab);
        } else {
            windows.add(new BrowserWindow(this, tab, 150, 120, 900, 600));
        }
    }

    public void closeWindow(BrowserWindow window) {
        window.dispose();
        windows.remove(window);
        // Closing the last window fades the overlay out instead of leaving an empty backdrop.
        if (windows.isEmpty()) {
            requestClose();
        }
    }

    public void bringToFront(BrowserWindow window) {
        // Moving a window to the end makes it drawn last and asked first for input; remove returns
        // false for a window not in the list, so nothing foreign is added.
        if (windows.remove(window)) {
            windows.add(window);
        }
    }

    public void requestClose() {
        // Repeated requests, such as pressing Escape twice, do not restart the fade timer.
        if (!closing) {
            closing = true;
            closeRequestedAt = System.currentTimeMillis();
        }
    }

    /**
     * Linear progress is elapsed milliseconds over 180, clamped to 0..1, then eased. Ninety
     * milliseconds after opening gives 0.5, and easing gives 1 - 0.5³ = 0.875. While closing, the
     * same curve runs on the time remaining.
     */
    private float currentAlpha() {
        long now = System.currentTimeMillis();
        float a;
        if (closing) {
            a = Math.max(0F, 1F - (now - closeRequestedAt) / (float) FADE_MS);
        } else {
            a = Math.min(1F, (now - openedAt) / (float) FADE_MS);
        }
        return easeOutCubic(a);
    }

    private static float easeOutCubic(float t) {
        float u = 1F - t;
        return 1F - u * u * u;
    }

    @Override
    public void tick() {
        drainPipRestores();
        // The previous screen comes back only after the fade-out finishes; until then windows keep
        // ticking.
        if (closing && System.currentTimeMillis() - closeRequestedAt >= FADE_MS) {
            minecraft.setScreen(previousScreen);
            return;
        }
        ensureDefaultWindow();
        for (BrowserWindow window : windows) {
            window.tick();
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float deltaTicks) {
        float alpha = currentAlpha();
        OverlayConfig config = BrowserOverlayClient.getConfig();
        // Backdrop alpha is 255 × backdropOpacity × fade, placed in the top byte of a black ARGB
        // colour. With opacity 0.5 and fade 1, the cast truncates 127.5 to 127, giving 0x7F000000.
        int backdropAlpha = (int) (255F * config.backdropOpacity * alpha);
        graphics.fill(0, 0, this.width, this.height, backdropAlpha << 24);

        // While the engine is unavailable, only a status line is drawn and no window is rendered.
        if (!BrowserEngine.get().isAvailable()) {
            renderEngineStatus(graphics);
            return;
        }

        for (BrowserWindow window : windows) {
            window.render(graphics, mouseX, mouseY, deltaTicks, alpha * config.defaultOpacity);
        }

        // Picture-in-picture is drawn after the windows so it stays above them, and tooltips are
        // flushed last so they sit above everything.
        PictureInPictureManager.get().render(graphics, mouseX, mouseY);

        Ui.flushTooltips(graphics, this.width, this.height);
    }

    private void renderEngineStatus(GuiGraphicsExtractor graphics) {
        String message = BrowserEngine.get().getInitError() != null
            ? "Browser engine failed to start: " + BrowserEngine.get().getInitError()
            : "Starting browser engine...";
        graphics.centeredText(this.font, message, this.width / 2, this.height / 2, 0xFFFFFFFF);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        if (PictureInPictureManager.get().mouseClicked(event, doubled)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseClicked(event, doubled)) {
                // A click taken by a window clears picture-in-picture keyboard focus, so later
                // keys reach the windows.
                PictureInPictureManager.get().clearFocus();
                return true;
            }
        }
        return super.mouseClicked(event, doubled);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (PictureInPictureManager.get().mouseReleased(event)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseReleased(event)) {
                return true;
            }
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (PictureInPictureManager.get().mouseDragged(event)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseDragged(event, dragX, dragY)) {
                return true;
            }
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // Scrolling goes only to the windows, never to picture-in-picture.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseScrolled(mouseX, mouseY, deltaY)) {
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (PictureInPictureManager.get().keyPressed(event)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).keyPressed(event)) {
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (PictureInPictureManager.get().keyReleased(event)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).keyReleased(event)) {
                return true;
            }
        }
        return super.keyReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (PictureInPictureManager.get().charTyped(event)) {
            return true;
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).charTyped(event)) {
                return true;
            }
        }
        return super.charTyped(event);
    }

    @Override
    public void onClose() {
        // Escape starts the fade instead of leaving at once; tick performs the screen switch when
        // the fade ends.
        requestClose();
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the overlay is open.
        return false;
    }

    @Override
    public void removed() {
    }
}
