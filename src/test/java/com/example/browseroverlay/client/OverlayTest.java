/*
 * Opens the overlay with the backdrop set to half opacity and checks that it loads the homepage.
 * It samples a pixel outside the window to measure how much the scene is dimmed, then checks that
 * Escape fades the overlay out before closing it.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.sleep;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class OverlayTest {
    @Test
    void theOverlayDimsTheSceneOpensAWindowAtTheHomepageAndEscapeFadesItOut() {
        Player.start();
        // The opacity has to be set before opening so the new overlay draws with it.
        BrowserOverlayClient.getConfig().backdropOpacity = 0.5F;
        openOverlay();
        assertEquals(BrowserOverlayClient.getConfig().homepage, window().getActiveTab().getUrl());

        // The pause lets the fade-in finish before the pixel is sampled.
        sleep(200);
        // (20, 700) lies outside the window, so only the scene and backdrop show there; the green
        // channel is bits 8 to 15 of the RGB value.
        int green = (step().image().getRGB(20, 700) >> 8) & 0xFF;
        // The scene's green of 0x9F, dimmed to half, is 79, allowed to be off by 2.
        assertEquals(0x9F / 2, green, 2, "the world behind is half dimmed");

        key(GLFW.GLFW_KEY_ESCAPE);
        // Straight after Escape the overlay is still the screen, because it closes only once its
        // fade ends.
        assertTrue(mc.screen != null, "the overlay fades before it closes");
        waitFor("the overlay to close", () -> mc.screen == null);
    }
}
