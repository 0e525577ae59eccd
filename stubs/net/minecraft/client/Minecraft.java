// Stand-in for the Minecraft client (the game is not served here): one GUI of 1280x720 at scale 1,
// ticks, frames drawn with Java2D, screens, and the keyboard and mouse handed to the open screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.io.IOException;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Minecraft {
    public static final int GUI_WIDTH = 1280;
    public static final int GUI_HEIGHT = 720;
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final int WORLD_COLOR = 0xFF6D9F4B;
    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    private Window window;
    private GuiGraphicsExtractor lastFrame;
    private double mouseX;
    private double mouseY;
    private int heldButton = -1;
    private int lastClickButton = -1;
    private long lastClickAt;

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void openWindow() {
        window = new Window(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next == null) {
            return;
        }
        ScreenEvents.afterExtract(next).listeners().clear();
        ScreenMouseEvents.allowMouseClick(next).listeners().clear();
        ScreenMouseEvents.allowMouseRelease(next).listeners().clear();
        ScreenMouseEvents.allowMouseDrag(next).listeners().clear();
        next.init(this, GUI_WIDTH, GUI_HEIGHT);
        for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
            listener.afterInit(this, next, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        for (Consumer<Minecraft> listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
            listener.accept(this);
        }
    }

    /** Draws the world (a plain colour), the HUD, then the open screen and its listeners. */
    public GuiGraphicsExtractor frame() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, WORLD_COLOR);
        for (HudElementRegistry.HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, DeltaTracker.ZERO);
        }
        Screen open = screen;
        if (open != null) {
            // The partial tick is always 0 here, and the HUD gets DeltaTracker.ZERO, where the
            // game passes the fraction of a tick elapsed since the last tick.
            open.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0F);
            for (ScreenEvents.AfterExtract listener : ScreenEvents.afterExtract(open).listeners()) {
                listener.afterExtract(open, graphics, (int) mouseX, (int) mouseY, 0F);
            }
        }
        lastFrame = graphics;
        return graphics;
    }

    // ---- Input, from the window's GLFW callbacks ----

    public void keyboard(int key, int scancode, int action, int mods) {
        // F2 is hard-wired here, while the game takes the screenshot key from a rebindable key
        // mapping.
        if (key == GLFW.GLFW_KEY_F2 && action == GLFW.GLFW_PRESS) {
            screenshot();
            return;
        }
        Screen open = screen;
        if (open == null) {
            return;
        }
        KeyEvent event = new KeyEvent(key, scancode, mods);
        if (action == GLFW.GLFW_RELEASE) {
            open.keyReleased(event);
        } else {
            open.keyPressed(event);
        }
    }

    public void charTyped(int codepoint) {
        if (screen != null) {
            screen.charTyped(new CharacterEvent(codepoint));
        }
    }

    public void mouseButton(int button, int action, int mods) {
        Screen open = screen;
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, mods));
        if (action == GLFW.GLFW_PRESS) {
            long now = System.currentTimeMillis();
            boolean doubled = button == lastClickButton && now - lastClickAt < 250;
            lastClickButton = button;
            lastClickAt = now;
            heldButton = button;
            if (open != null && allowed(ScreenMouseEvents.allowMouseClick(open), open, event)) {
                open.mouseClicked(event, doubled);
            }
        } else {
            heldButton = -1;
            if (open != null && allowed(ScreenMouseEvents.allowMouseRelease(open), open, event)) {
                open.mouseReleased(event);
            }
        }
    }

    public void mouseMoved(double x, double y) {
        double dx = x - mouseX;
        double dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        Screen open = screen;
        if (open == null || heldButton < 0) {
            return;
        }
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(heldButton, 0));
        for (ScreenMouseEvents.AllowMouseDrag listener : ScreenMouseEvents.allowMouseDrag(open).listeners()) {
            if (!listener.allowMouseDrag(open, event, dx, dy)) {
                return;
            }
        }
        open.mouseDragged(event, dx, dy);
    }

    public void mouseScrolled(double dx, double dy) {
        if (screen != null) {
            screen.mouseScrolled(mouseX, mouseY, dx, dy);
        }
    }

    private static boolean allowed(Event<BiPredicate<Screen, MouseButtonEvent>> event, Screen open, MouseButtonEvent click) {
        return event.listeners().stream().allMatch(listener -> listener.test(open, click));
    }

    /** F2: writes the last frame to screenshots/<time>.png. */
    private void screenshot() {
        if (lastFrame == null) {
            return;
        }
        // The file is named by milliseconds since the epoch, where the game names screenshots by
        // date and time.
        File file = new File("screenshots", System.currentTimeMillis() + ".png");
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(lastFrame.image(), "png", file);
            LOGGER.info("Saved screenshot as {}", file.getAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("Could not save screenshot", e);
        }
    }
}
