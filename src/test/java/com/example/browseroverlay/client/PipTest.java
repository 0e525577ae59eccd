/*
 * Floats a tab into a picture-in-picture window and checks its size, its input, and how its grow
 * button and Ctrl keys resize it. It also checks moving it by its title bar, sending it back to
 * its old window and closing it. A second test walks the size down to its minimum and up to the
 * screen size.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.drag;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.pageSize;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;
import com.example.browseroverlay.client.gui.BrowserWindow;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * A new picture-in-picture window rests in the bottom-right corner: its page at (948, 508), 320x200,
 * under a 14 px title bar whose buttons are, from the right, close, back to tabs, grow and shrink.
 */
class PipTest {
    @Test
    void thePipButtonFloatsTheTabWhoseWindowCanBeUsedMovedResizedSentBackAndClosed() {
        Player.start();
        openOverlay();
        BrowserWindow window = window();
        // The homepage changes only after the overlay opened, so only the tab opened by the next
        // click loads the Bee page.
        BrowserOverlayClient.getConfig().homepage = Player.page("Bee", "buzz");
        click(264, 102);
        BrowserTab tab = window.getActiveTab();
        MCEFBrowser page = browser(tab);
        Player.waitFor("the tab to load", () -> !tab.isLoading());

        // The tab leaves its window, and its page is redrawn at the floating size of 320x200.
        click(966, 74);
        assertFalse(window.getActiveTab() == tab, "the tab left its window");
        assertEquals("320x200", pageSize(page));
        assertTrue(shown().contains("Bee"));

        // The page starts at (948, 508), so (958, 518) lands at page-local (10, 10); keys go to
        // the same page.
        click(958, 518);
        assertEquals(10.0, page.lastClick().x());
        key(GLFW.GLFW_KEY_A);
        assertEquals(GLFW.GLFW_KEY_A, page.lastKeyPressed().key());

        // Grow multiplies the size by 1.2, 320x200 to 384x240, and Ctrl with minus divides it
        // back.
        click(1233, 501);
        assertEquals("384x240", pageSize(page));
        key(GLFW.GLFW_KEY_MINUS, GLFW.GLFW_MOD_CONTROL);
        assertEquals("320x200", pageSize(page));
        // The title bar is dragged from (940, 493) to (540, 293), moving the window left and up.
        drag(940, 493, 540, 293);
        click(538, 310);
        assertEquals(10.0, page.lastClick().y(), "the window moved with its title bar");

        // The back-to-tabs button sits 21 px in from the right edge of the 320-wide window, whose
        // left edge is now at 528.
        click(528 + 320 - 21, 293);
        step();
        // Sending it back puts the same tab object back as the active one.
        assertSame(tab, window.getActiveTab(), "back in the tabs");

        click(966, 74);
        step();
        // (1261, 501) is the close button of the window floating again at its corner, and it
        // closes the browser.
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
        // Shrink divides by 1.2 and rounds: 320/1.2 = 266.7 becomes 267, and 200/1.2 = 166.7
        // becomes 167.
        click(1219, 501);
        assertEquals("267x167", pageSize(page));
        // Ten shrinks would go below the limit, so the size stops at the minimum of 120x70.
        for (int i = 0; i < 10; i++) {
            key(GLFW.GLFW_KEY_MINUS, GLFW.GLFW_MOD_CONTROL);
        }
        assertEquals("120x70", pageSize(page));
        // Twenty grows would go past the screen, so the size stops at 1280x706.
        for (int i = 0; i < 20; i++) {
            key(GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_MOD_CONTROL);
        }
        assertEquals("1280x706", pageSize(page));
    }
}
