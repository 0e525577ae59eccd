/*
 * Opens two windows and checks raising, moving, edge and corner resizing with minimum limits, and
 * keeping a window on screen. A window's position is read indirectly, from the page-local point
 * where a screen click lands. The expected page sizes come straight from the page's drawn texture.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.drag;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.pageSize;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.browseroverlay.client.gui.BrowserWindow;
import com.example.browseroverlay.client.gui.OverlayScreen;

import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.Test;

/** Where a window is shows in where a click lands on its page (the page starts 82 px below its top). */
class MoveResizeTest {
    /**
     * Clicks at a screen point and checks the page-local point the browser received, which gives
     * the page's origin on screen.
     */
    private static void assertClickLandsAt(MCEFBrowser page, int x, int y, int localX, int localY) {
        click(x, y);
        MouseButtonEvent landed = page.lastClick();
        assertEquals(localX, (int) landed.x());
        assertEquals(localY, (int) landed.y());
    }

    @Test
    void titleBarDragsEdgesResizeWithinLimitsAndTheWindowStaysOnScreen() {
        Player.start();
        OverlayScreen overlay = openOverlay();
        BrowserWindow first = window();
        MCEFBrowser page = browser(first.getActiveTab());
        // The second window opens on top; clicking the first one's title bar must move it back to
        // the front of the list that window() reads.
        overlay.openNewWindow(Player.page("Other", ""));
        click(100, 74);
        assertSame(first, window(), "a click brings the window to the front");

        drag(300, 74, 400, 124);
        // The title bar moved by (100, 50), so the page origin moves from (80, 142) to (180, 192),
        // and (500, 400) lands at (320, 208).
        assertClickLandsAt(page, 500, 400, 320, 208);

        // The first drag moves the right edge left and the second moves the bottom edge up; each
        // changes only one dimension.
        drag(1078, 400, 1000, 400);
        assertEquals("820x518", pageSize(page));
        drag(500, 708, 500, 668);
        assertEquals("820x476", pageSize(page));
        // Dragging the bottom-right corner far up and left stops at the minimum page size of
        // 300x118.
        drag(990, 660, 200, 150);
        assertEquals("300x118", pageSize(page));

        // The window is dragged toward the bottom-right screen corner; the step lets the window be
        // pulled back on screen.
        drag(250, 124, 1270, 715);
        step();
        // A landing of (20, 18) puts the page origin at (980, 602), so the window was kept inside
        // the screen.
        assertClickLandsAt(page, 1000, 620, 20, 18);
    }
}
