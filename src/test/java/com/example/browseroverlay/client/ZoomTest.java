/*
 * Checks Ctrl-key zoom on the active tab: each Ctrl+= adds 0.1, Ctrl+0 resets to 1.0, the factor
 * stays between 0.25 and 3.0, and a new tab starts at the configured defaultZoom.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.browseroverlay.client.browser.BrowserTab;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ZoomTest {
    private static void zoomKey(int key, int times) {
        for (int i = 0; i < times; i++) {
            key(key, GLFW.GLFW_MOD_CONTROL);
        }
    }

    private static void assertZoom(double zoom, BrowserTab tab) {
        assertEquals(zoom, tab.getZoom(), 1e-9);
        // CEF zoom levels are powers of 1.2, so the factor becomes the level log(zoom) / log(1.2);
        // 1.5 gives about 2.22.
        assertEquals(Math.log(zoom) / Math.log(1.2), browser(tab).getCefBrowser().getZoomLevel(), 1e-9);
    }

    @Test
    void ctrlKeysZoomTheActiveTabInStepsWithinLimitsAndNewTabsStartAtTheDefault() {
        Player.start();
        openOverlay();
        BrowserTab tab = window().getActiveTab();

        zoomKey(GLFW.GLFW_KEY_EQUAL, 1);
        assertZoom(1.1, tab);
        // Thirty more steps would reach 4.1, so the factor stops at its 3.0 ceiling.
        zoomKey(GLFW.GLFW_KEY_EQUAL, 30);
        assertZoom(3.0, tab);
        zoomKey(GLFW.GLFW_KEY_0, 1);
        assertZoom(1.0, tab);
        zoomKey(GLFW.GLFW_KEY_MINUS, 30);
        assertZoom(0.25, tab);

        BrowserOverlayClient.getConfig().defaultZoom = 1.5;
        click(264, 102);
        assertZoom(1.5, window().getActiveTab());
    }
}
