/*
 * Walks the tab strip of the default window by clicks. The plus button opens a tab that shows
 * Loading… until its page, the configured homepage, has loaded, and clicking a tab selects it.
 * Each tab's close button removes it, and closing the last tab also closes the window and the
 * overlay.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;

import org.junit.jupiter.api.Test;

/** The default window is at (80, 60), 900 wide: tab i is centred at (167 + 168 i, 102). */
class TabsTest {
    @Test
    void plusOpensATabAtTheHomepageTabsSwitchAndClosingTheLastOneClosesTheOverlay() {
        Player.start();
        openOverlay();
        BrowserWindow window = window();
        BrowserTab first = window.getActiveTab();

        // The plus button, just right of the only tab, which spans x 83 to 251.
        click(264, 102);
        BrowserTab second = window.getActiveTab();
        assertNotSame(first, second);
        assertTrue(shown().contains("Loading…"));
        waitFor("the new tab to load", () -> !second.isLoading());
        assertEquals(BrowserOverlayClient.getConfig().homepage, second.getUrl());
        assertEquals(2, shown().stream().filter("Home"::equals).count() - 1, "both tabs and the title bar show the title");

        click(167, 102);
        assertSame(first, window.getActiveTab());
        // x 241 is the first tab's close button; closing the active tab makes the second one
        // active.
        click(241, 102);
        assertSame(second, window.getActiveTab());
        click(241, 102);
        waitFor("the overlay to close", () -> mc.screen == null);
        assertEquals(null, window());
    }
}
