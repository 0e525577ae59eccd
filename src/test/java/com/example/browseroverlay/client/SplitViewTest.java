/*
 * Checks split view in the default 900 px window, starting from the two tabs each test opens with
 * the plus button. Toggling the split button shows another tab in a right pane, and both pages
 * resize to half the width. Keys then go to whichever pane was clicked last. It also checks that
 * closing one tab leaves the active and split panes on their own tabs, and that closing the split
 * pane's tab ends split view.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.pageSize;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The split button of the default window is at (944, 74); in split view the right pane starts at x 531. */
class SplitViewTest {
    private BrowserWindow window;

    @BeforeEach
    void openTwoTabs() {
        Player.start();
        openOverlay();
        window = window();
        // The plus button right of the first tab; the new second tab becomes active, so each test
        // starts with two tabs.
        click(264, 102);
    }

    @Test
    void theSplitButtonShowsTheNextTabBesideTheActiveOneAndInputFollowsTheLastClickedPane() {
        BrowserTab left = window.getActiveTab();
        click(944, 74);
        BrowserTab right = window.getSplitTab();
        assertEquals("449x518", pageSize(browser(left)));
        assertEquals("449x518", pageSize(browser(right)));

        // The right pane starts at x 531, so this click reaches the right page at x 600 − 531 =
        // 69.
        click(600, 300);
        key(GLFW.GLFW_KEY_B);
        MCEFBrowser rightPage = browser(right);
        assertEquals(69.0, rightPage.lastClick().x());
        assertEquals(GLFW.GLFW_KEY_B, rightPage.lastKeyPressed().key());
        click(200, 300);
        key(GLFW.GLFW_KEY_C);
        assertEquals(GLFW.GLFW_KEY_C, browser(left).lastKeyPressed().key());
        assertEquals(GLFW.GLFW_KEY_B, rightPage.lastKeyPressed().key());

        click(944, 74);
        assertNull(window.getSplitTab());
        assertEquals("900x518", pageSize(browser(left)));

        // Split view again, with the right pane showing the first tab; selecting that tab at (167,
        // 102) makes it active and ends the split.
        click(944, 74);
        click(167, 102);
        assertSame(right, window.getActiveTab());
        assertNull(window.getSplitTab(), "picking the right pane's tab ends split view");
        assertEquals("900x518", pageSize(browser(right)));
    }

    @Test
    void closingTabsKeepsTheActiveAndSplitPanesOnTheirTabs() {
        // The plus button after two tabs (264 + 168), opening a third, active tab; the assertions
        // below show the split pane then takes the first tab.
        click(432, 102);
        BrowserTab third = window.getActiveTab();
        click(944, 74);
        BrowserTab first = window.getSplitTab();

        // The close button of the second tab, 168 px right of the first tab's close button at x
        // 241.
        click(241 + 168, 102);
        assertSame(third, window.getActiveTab());
        assertSame(first, window.getSplitTab());
        click(241, 102);
        assertSame(third, window.getActiveTab());
        assertNull(window.getSplitTab());
    }
}
