package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.drag;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;

import java.awt.image.BufferedImage;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * A new picture-in-picture window rests in the bottom-right corner: its page at (948, 508), 320x200,
 * under a 14 px title bar whose buttons are, from the right, close, back to tabs, grow and shrink.
 */
class PipTest {
    private static void assertSize(MCEFBrowser page, int width, int height) {
        step();
        BufferedImage image = page.getTextureView().image();
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    void thePipButtonFloatsTheTabWhoseWindowCanBeUsedMovedResizedSentBackAndClosed() {
        Player.start();
        openOverlay();
        BrowserWindow window = window();
        BrowserOverlayClient.getConfig().homepage = Player.page("Bee", "buzz");
        click(264, 102);
        BrowserTab tab = window.getActiveTab();
        MCEFBrowser page = browser(tab);
        Player.waitFor("the tab to load", () -> !tab.isLoading());

        click(966, 74);
        assertFalse(window.getActiveTab() == tab, "the tab left its window");
        assertSize(page, 320, 200);
        assertTrue(shown().contains("Bee"));

        click(958, 518);
        assertEquals(10.0, page.lastClick().x());
        key(GLFW.GLFW_KEY_A);
        assertEquals(GLFW.GLFW_KEY_A, page.lastKeyPressed().key());

        click(1233, 501);
        assertSize(page, 384, 240);
        key(GLFW.GLFW_KEY_MINUS, GLFW.GLFW_MOD_CONTROL);
        assertSize(page, 320, 200);
        drag(940, 493, 540, 293);
        click(538, 310);
        assertEquals(10.0, page.lastClick().y(), "the window moved with its title bar");

        click(528 + 320 - 21, 293);
        step();
        assertSame(tab, window.getActiveTab(), "back in the tabs");

        click(966, 74);
        step();
        click(1261, 501);
        assertTrue(page.isClosed());
    }

    @Test
    void shrinkAndCtrlKeysResizeThePipBetweenItsMinimumAndTheScreen() {
        Player.start();
        openOverlay();
        click(264, 102);
        MCEFBrowser page = browser(window().getActiveTab());
        click(966, 74);
        step();
        click(1219, 501);
        assertSize(page, 267, 167);
        for (int i = 0; i < 10; i++) {
            key(GLFW.GLFW_KEY_MINUS, GLFW.GLFW_MOD_CONTROL);
        }
        assertSize(page, 120, 70);
        for (int i = 0; i < 20; i++) {
            key(GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_MOD_CONTROL);
        }
        assertSize(page, 1280, 706);
    }
}
