/*
 * Drives the overlay's window methods directly, with one click inside the private window. It opens
 * a plain window at a given URL and a private one, then raises the first window. It moves a tab
 * made outside any window into the topmost window, closes one window and finally disposes of them
 * all. The list taken from BrowserWindowManager is read again after each close, so the assertions
 * rely on it being the manager's live list rather than a copy, dropping from three entries to two
 * and then to none.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;
import com.example.browseroverlay.client.gui.BrowserWindowManager;
import com.example.browseroverlay.client.gui.OverlayScreen;

import java.util.List;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.Test;

class PublicCallsTest {
    @Test
    void theOverlayOpensPlainAndPrivateWindowsTakesTabsBackRaisesAndClosesWindows() {
        Player.start();
        OverlayScreen overlay = openOverlay();
        BrowserWindow first = window();
        String other = Player.page("Other", "");
        BrowserWindow plain = overlay.openNewWindow(other);
        assertEquals(other, plain.getActiveTab().getUrl());

        BrowserWindow incognito = overlay.openNewIncognitoWindow();
        BrowserTab privateTab = incognito.getActiveTab();
        assertTrue(privateTab.isIncognito());
        waitFor("the private window's title", () -> shown().contains("Home  •  Private"));
        // The click lands on the private window's plus button, and the tab it opens becomes that
        // window's active tab.
        click(324, 152);
        assertTrue(incognito.getActiveTab().isIncognito(), "its new tabs are private too");

        overlay.bringToFront(first);
        List<BrowserWindow> windows = BrowserWindowManager.get().windows();
        // Raising a window moves it to the end of the list, so the last entry is the topmost
        // window.
        assertSame(first, windows.get(windows.size() - 1));
        BrowserTab floated = BrowserEngine.get().createTab(other, 320, 200, true);
        // The tab made outside any window is handed to the topmost one, which after bringToFront
        // is the first window.
        overlay.restoreFromPip(floated);
        assertSame(floated, first.getActiveTab(), "the tab joins the topmost window");

        MCEFBrowser privatePage = browser(privateTab);
        overlay.closeWindow(incognito);
        assertTrue(privatePage.isClosed());
        // Only the private window is gone, leaving the first window and the plain one.
        assertEquals(2, windows.size());

        MCEFBrowser floatedPage = browser(floated);
        BrowserWindowManager.get().disposeAll();
        assertTrue(floatedPage.isClosed());
        assertTrue(windows.isEmpty());
    }
}
