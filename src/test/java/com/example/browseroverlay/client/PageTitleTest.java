/*
 * Loads a titled page and checks that its title appears twice, on the tab and in the title bar. It
 * then loads an address that fails while capturing System.err, and checks that the failure is
 * logged and that the tab stays active with its old title.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PageTitleTest {
    @Test
    void theTabAndTitleBarShowThePageTitleAndAFailedLoadIsLoggedAndKeepsTheTab() {
        Player.start();
        openOverlay();
        BrowserTab tab = window().getActiveTab();
        tab.navigate(Player.page("Crafting Guide", ""));
        // Two matching strings in one frame means both the tab and the title bar show the title.
        waitFor("the title", () -> shown().stream().filter("Crafting Guide"::equals).count() == 2);

        // Standard error is swapped for a buffer so the failure log can be read, and the finally
        // block puts it back even when the wait times out.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            tab.navigate("example.com");
            waitFor("the load to fail", () -> log.toString().contains("failed to load https://example.com"));
        } finally {
            System.setErr(err);
        }
        waitFor("the load to end", () -> !tab.isLoading());
        // A failed load leaves the tab in place and keeps the title of the last page that loaded.
        assertSame(tab, window().getActiveTab());
        assertEquals("Crafting Guide", tab.getTitle());
        assertTrue(shown().contains("Crafting Guide"));
    }
}
