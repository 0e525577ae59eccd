/*
 * Sets a failure message for the engine before the client starts, then waits until the engine
 * reports an init error. Opening the overlay afterwards must show that message and create no
 * browser window.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.gui.BrowserWindowManager;
import com.example.browseroverlay.client.gui.OverlayScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class EngineFailureTest {
    @Test
    void anEngineThatFailsToStartIsReportedAndNoWindowOpens() {
        // The property must be in place before the client starts, because the wait below expects
        // the start to end in this error.
        System.setProperty("mcef.failure", "no Chromium build for this machine");
        Minecraft mc = Main.start();
        // Sharing the client with the helper lets waitFor and shown tick and draw it.
        Player.mc = mc;
        waitFor("the engine to fail", () -> BrowserEngine.get().getInitError() != null);

        mc.setScreen(new OverlayScreen(null));
        waitFor("the failure to show",
            () -> shown().contains("Browser engine failed to start: no Chromium build for this machine"));
        assertTrue(BrowserWindowManager.get().windows().isEmpty());
    }
}
