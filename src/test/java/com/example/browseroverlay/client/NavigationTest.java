/*
 * Builds a two-page history in the active tab, then clicks the back, forward, reload and home
 * buttons in turn. After each click the test waits for the load to finish with the expected title.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.browseroverlay.client.browser.BrowserTab;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The default window's back, forward, reload and home buttons are centred at x 96, 119, 142, 165, y 128. */
class NavigationTest {
    /**
     * Both conditions are needed: the old title can still be shown while the new load is running.
     */
    private static void loaded(BrowserTab tab, String title) {
        waitFor(title, () -> !tab.isLoading() && tab.getTitle().equals(title));
    }

    @Test
    void backForwardReloadAndHomeActOnTheActiveTab() throws Exception {
        Player.start();
        openOverlay();
        BrowserTab tab = window().getActiveTab();
        String a = Player.page("A", "first");
        String b = Player.page("B", "second");
        // Loading A and then B gives back and forward something to move between.
        tab.navigate(a);
        loaded(tab, "A");
        tab.navigate(b);
        loaded(tab, "B");

        click(96, 128);
        loaded(tab, "A");
        assertEquals(a, tab.getUrl());
        click(119, 128);
        loaded(tab, "B");

        // Only B's file on disk changes, so a changed title after the reload proves the page was
        // fetched again.
        Files.writeString(Path.of(URI.create(b)), "<title>B again</title>");
        click(142, 128);
        loaded(tab, "B again");

        click(165, 128);
        // "Home" is the title of the local homepage written when the client starts.
        loaded(tab, "Home");
        assertEquals(BrowserOverlayClient.getConfig().homepage, tab.getUrl());
    }
}
