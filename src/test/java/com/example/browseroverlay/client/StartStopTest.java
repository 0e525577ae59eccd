/*
 * Starts the client through Player.start and checks that the mod's client entrypoint ran and wrote
 * a default config. It then stops the client with Main.stop and checks the shutdown: the open page
 * is closed, no windows remain, the browser engine reports unavailable, and the config file holds
 * a value that was set only in memory.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.CONFIG;
import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.gui.BrowserWindowManager;

import java.nio.file.Files;

import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class StartStopTest {
    @Test
    void theClientStartsTheModFromItsEntrypointAndStoppingClosesTabsAndSavesTheConfig() throws Exception {
        Minecraft mc = Player.start();
        assertNotNull(BrowserOverlayClient.getConfig(), "the client entrypoint ran");
        // 258 is GLFW's Tab key, the default hotkey.
        assertTrue(Files.readString(CONFIG).contains("\"hotkeyKey\": 258"), "the first run writes the defaults");

        openOverlay();
        MCEFBrowser page = browser(window().getActiveTab());
        // Set in memory only, so finding 400 in the file afterwards shows that stopping saved the
        // config.
        BrowserOverlayClient.getConfig().pipWidth = 400;
        Main.stop(mc);

        assertTrue(page.isClosed());
        assertTrue(BrowserWindowManager.get().windows().isEmpty());
        assertFalse(BrowserEngine.get().isAvailable());
        assertTrue(Files.readString(CONFIG).contains("\"pipWidth\": 400"), "the config is saved on stop");
    }
}
