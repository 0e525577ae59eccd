package com.example.browseroverlay.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;
import com.example.browseroverlay.client.gui.BrowserWindowManager;
import com.example.browseroverlay.client.gui.OverlayScreen;
import com.example.browseroverlay.client.gui.PictureInPictureManager;
import com.example.browseroverlay.client.gui.PictureInPictureWindow;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;

/**
 * Drives the stand-in client as a player does: the client started as its main class starts it,
 * then ticks and frames, and keys, characters and clicks through the client's input handlers.
 */
public final class Player {
    public static final Path CONFIG = Path.of("config", "browseroverlay.json");
    public static Minecraft mc;
    private static GuiGraphicsExtractor frame;

    private Player() {
    }

    /**
     * Starts the client once per test class, with a fresh config, its homepage set to a local page,
     * and waits for the engine.
     */
    public static Minecraft start() {
        if (mc != null) {
            return mc;
        }
        try {
            Files.deleteIfExists(CONFIG);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mc = Main.start();
        BrowserOverlayClient.getConfig().homepage = page("Home", "home page");
        waitFor("the engine to start", () -> BrowserEngine.get().isAvailable());
        return mc;
    }

    /**
     * Closes what earlier tests left open, then opens the overlay as the hotkey does and waits for
     * its window's page to load.
     */
    public static OverlayScreen openOverlay() {
        BrowserWindowManager.get().disposeAll();
        PictureInPictureManager.get().getWindows().forEach(PictureInPictureWindow::close);
        OverlayScreen overlay = new OverlayScreen(mc.screen);
        mc.setScreen(overlay);
        waitFor("the page to load", () -> !window().getActiveTab().isLoading());
        return overlay;
    }

    public static BrowserWindow window() {
        List<BrowserWindow> windows = BrowserWindowManager.get().windows();
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /** One tick of the client, then a frame. */
    public static GuiGraphicsExtractor step() {
        GLFW.glfwPollEvents();
        mc.tick();
        frame = mc.frame();
        return frame;
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            step();
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The strings the last frame showed. */
    public static List<String> shown() {
        return step().texts();
    }

    public static void click(double x, double y) {
        press(x, y);
        mc.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    public static void press(double x, double y) {
        mc.mouseMoved(x, y);
        mc.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0);
    }

    public static void drag(double fromX, double fromY, double toX, double toY) {
        press(fromX, fromY);
        mc.mouseMoved(toX, toY);
        mc.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
    }

    public static void key(int key) {
        key(key, 0);
    }

    public static void key(int key, int mods) {
        mc.keyboard(key, 0, GLFW.GLFW_PRESS, mods);
        mc.keyboard(key, 0, GLFW.GLFW_RELEASE, mods);
    }

    public static void type(String text) {
        text.codePoints().forEach(mc::charTyped);
    }

    /** Real key events on the display, through xdotool. */
    public static void xdotool(String... args) {
        try {
            String[] command = new String[args.length + 1];
            command[0] = "xdotool";
            System.arraycopy(args, 0, command, 1, args.length);
            assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0, "xdotool failed");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stand-in browser behind a tab. */
    public static MCEFBrowser browser(BrowserTab tab) {
        try {
            Field field = BrowserTab.class.getDeclaredField("browser");
            field.setAccessible(true);
            return (MCEFBrowser) field.get(tab);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The size the page is drawn at, after a frame, as "WxH". */
    public static String pageSize(MCEFBrowser page) {
        step();
        BufferedImage image = page.getTextureView().image();
        return image.getWidth() + "x" + image.getHeight();
    }

    /** Writes an HTML page to a file and returns its file: URL. */
    public static String page(String title, String body) {
        try {
            Path file = Files.createTempFile("page", ".html");
            Files.writeString(file, "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
            return file.toUri().toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
