/*
 * Process-wide singleton that keeps the floating picture-in-picture windows for shrunk browser
 * tabs and routes drawing and input to them, both in gameplay and on other screens. registerHooks
 * draws them on the HUD and after any screen except OverlayScreen, lets them claim mouse events
 * there, and polls Ctrl+ and Ctrl- each client tick. Closed windows are pruned during render and
 * during the gameplay key poll. The last window is topmost for clicks and is the fallback resize
 * target. Tabs bound back for the overlay are queued by enqueueRestore and collected by
 * OverlayScreen through drainPendingRestores.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.config.OverlayConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

public final class PictureInPictureManager {
    private static final PictureInPictureManager INSTANCE = new PictureInPictureManager();

    private static final Identifier HUD_ELEMENT_ID =
        Identifier.fromNamespaceAndPath("browseroverlay", "pip");

    private final List<PictureInPictureWindow> windows = new ArrayList<>();

    /**
     * Window that last took a click; only it receives key and character events, and it is null
     * once cleared or closed.
     */
    private PictureInPictureWindow focusedWindow;

    private final List<BrowserTab> pendingRestore = new ArrayList<>();

    /**
     * Key states from the previous tick, so holding a shortcut resizes once per press rather than
     * once per tick.
     */
    private boolean growWasDown;
    private boolean shrinkWasDown;

    public static PictureInPictureManager get() {
        return INSTANCE;
    }

    private PictureInPictureManager() {
    }

    public void registerHooks() {
        HudElementRegistry.addLast(HUD_ELEMENT_ID,
            (graphics, deltaTracker) -> render(graphics, -1, -1));

        ScreenEvents.AFTER_INIT.register((minecraft, screen, scaledWidth, scaledHeight) -> {
            // OverlayScreen forwards drawing and input itself; hooking it here as well would
            // handle everything twice.
            if (screen instanceof OverlayScreen) {
                return;
            }
            ScreenEvents.afterExtract(screen).register((eventScreen, graphics, mouseX, mouseY, deltaTicks) -> {
                render(graphics, mouseX, mouseY);
                Ui.flushTooltips(graphics, graphics.guiWidth(), graphics.guiHeight());
            });
            // Each allow callback returns false to cancel the event for the underlying screen, so
            // a click a picture-in-picture window consumes never reaches that screen.
            ScreenMouseEvents.allowMouseClick(screen).register((eventScreen, event) -> !mouseClicked(event, false));
            ScreenMouseEvents.allowMouseRelease(screen).register((eventScreen, event) -> !mouseReleased(event));
            ScreenMouseEvents.allowMouseDrag(screen).register((eventScreen, event, deltaX, deltaY) -> !mouseDragged(event));
        });

        ClientTickEvents.END_CLIENT_TICK.register(this::pollGameplayResizeKeys);
    }

    private void pollGameplayResizeKeys(Minecraft client) {
        // Polling runs only in gameplay with no screen open; open screens deliver keys through
        // keyPressed instead.
        if (client.screen != null || client.getWindow() == null) {
            return;
        }
        windows.removeIf(PictureInPictureWindow::isClosed);
        if (windows.isEmpty()) {
            // Held state is forgotten while no window exists.
            growWasDown = shrinkWasDown = false;
            return;
        }
        long handle = client.getWindow().handle();
        boolean ctrlDown = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
        boolean growDown = ctrlDown && (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_EQUAL) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_KP_ADD) == GLFW.GLFW_PRESS);
        boolean shrinkDown = ctrlDown && (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_MINUS) == GLFW.GLFW_PRESS
            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_KP_SUBTRACT) == GLFW.GLFW_PRESS);
        // Acts only on the press edge. Growing multiplies by RESIZE_STEP and shrinking by its
        // reciprocal, so one of each returns to the same size.
        if (growDown && !growWasDown) {
            resizeTargetPip(PictureInPictureWindow.RESIZE_STEP);
        }
        if (shrinkDown && !shrinkWasDown) {
            resizeTargetPip(1F / PictureInPictureWindow.RESIZE_STEP);
        }
        growWasDown = growDown;
        shrinkWasDown = shrinkDown;
    }

    private void resizeTargetPip(float factor) {
        // Targets the focused window if it is still open, otherwise the topmost; the caller has
        // already checked that the list is not empty.
        PictureInPictureWindow target = (focusedWindow != null && !focusedWindow.isClosed())
            ? focusedWindow : windows.get(windows.size() - 1);
        target.resizeBy(factor);
    }

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Pruning on every frame keeps the list and the focus free of closed windows.
        windows.removeIf(PictureInPictureWindow::isClosed);
        if (focusedWindow != null && focusedWindow.isClosed()) {
            focusedWindow = null;
        }
        for (PictureInPictureWindow window : windows) {
            window.renderHud(graphics, mouseX, mouseY);
        }
    }

    public PictureInPictureWindow shrinkToPip(BrowserTab tab) {
        OverlayConfig config = BrowserOverlayClient.getConfig();
        // The cascade index is the current count, so each new window is placed at a different
        // offset from the chosen corner.
        int cascade = windows.size();
        PictureInPictureWindow window = new PictureInPictureWindow(
            tab, config.pipWidth, config.pipHeight, config.pipCorner, cascade);
        windows.add(window);
        return window;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseClicked(event, doubled)) {
                // The topmost window that accepts the click becomes the keyboard target.
                focusedWindow = windows.get(i);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        boolean consumed = false;
        // Every window is offered the release instead of stopping at the first that consumes it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseReleased(event)) {
                consumed = true;
            }
        }
        return consumed;
    }

    public boolean mouseDragged(MouseButtonEvent event) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).mouseDragged(event)) {
                return true;
            }
        }
        return false;
    }

    public List<PictureInPictureWindow> getWindows() {
        // Returns the manager's own list, so changes made by a caller change the manager's state.
        return windows;
    }

    public void clearFocus() {
        focusedWindow = null;
    }

    public boolean hasKeyboardFocus() {
        return focusedWindow != null && !focusedWindow.isClosed();
    }

    public boolean keyPressed(KeyEvent event) {
        return hasKeyboardFocus() && focusedWindow.keyPressed(event);
    }

    public boolean keyReleased(KeyEvent event) {
        return hasKeyboardFocus() && focusedWindow.keyReleased(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return hasKeyboardFocus() && focusedWindow.charTyped(event);
    }

    public void enqueueRestore(BrowserTab tab) {
        if (tab != null) {
            pendingRestore.add(tab);
        }
    }

    public List<BrowserTab> drainPendingRestores() {
        if (pendingRestore.isEmpty()) {
            return List.of();
        }
        // A copy is returned and the field cleared, so restores queued while the caller iterates
        // go into the emptied list; when nothing is pending, an immutable empty list is returned.
        List<BrowserTab> drained = new ArrayList<>(pendingRestore);
        pendingRestore.clear();
        return drained;
    }
}
