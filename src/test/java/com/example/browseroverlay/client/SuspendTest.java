/*
 * Tests the idle-tab suspension driven by tabSuspendMinutes. idle() back-dates a tab's private
 * last-activity time by reflection, and step() lets the client run a frame so the suspension check
 * can act. A suspended tab's page is closed. A new page replaces it when the tab is shown or its
 * pane is clicked, keeping the URL, the zoom and the size of the area the tab fills.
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
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;

import java.lang.reflect.Field;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SuspendTest {
    /** Makes the tab look idle for eleven minutes. */
    private static void idle(BrowserTab tab) throws ReflectiveOperationException {
        Field field = BrowserTab.class.getDeclaredField("lastActiveAtMillis");
        field.setAccessible(true);
        // Eleven minutes is past the ten-minute limit the tests set, so the tab counts as idle,
        // yet a limit of 0 must still leave it alone.
        field.setLong(tab, System.currentTimeMillis() - 11 * 60_000L);
    }

    @Test
    void anIdleBackgroundTabIsSuspendedAndResumesAtItsUrlZoomAndSizeWhenShown() throws Exception {
        Player.start();
        openOverlay();
        BrowserTab tab = window().getActiveTab();
        for (int i = 0; i < 5; i++) {
            // Five Ctrl+= presses raise the zoom from 1.0 to 1.5 in 0.1 steps, the value checked
            // again after the tab resumes.
            key(GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_MOD_CONTROL);
        }
        MCEFBrowser before = browser(tab);
        // Opening a second tab puts this one in the background, where it can be suspended.
        click(264, 102);
        BrowserOverlayClient.getConfig().tabSuspendMinutes = 10;
        idle(tab);
        step();
        assertTrue(tab.isSuspended());
        assertTrue(before.isClosed());
        assertTrue(shown().contains("Suspended"));

        click(167, 102);
        step();
        MCEFBrowser after = browser(tab);
        assertNotSame(before, after);
        assertEquals(BrowserOverlayClient.getConfig().homepage, after.getCefBrowser().getURL());
        assertEquals(Math.log(1.5) / Math.log(1.2), after.getCefBrowser().getZoomLevel(), 1e-9);
        assertEquals("900x518", pageSize(after));
    }

    @Test
    void zeroMinutesNeverSuspendsAndASuspendedPaneResumesWhenClicked() throws Exception {
        Player.start();
        openOverlay();
        // Drags near the window's right edge 197 px to the left, narrowing the window from its
        // default 900 px to an odd width.
        drag(978, 400, 781, 400);
        BrowserTab tab = window().getActiveTab();
        click(264, 102);
        click(432, 102);
        BrowserOverlayClient.getConfig().tabSuspendMinutes = 0;
        idle(tab);
        step();
        assertFalse(tab.isSuspended());

        BrowserOverlayClient.getConfig().tabSuspendMinutes = 10;
        step();
        assertTrue(tab.isSuspended());
        // Back to 0 so that no later frame suspends the tab again before the click below resumes
        // it.
        BrowserOverlayClient.getConfig().tabSuspendMinutes = 0;
        // The split button of the narrowed window; the right pane shows the first, suspended tab,
        // and the click inside that pane resumes it.
        click(745, 74);
        click(700, 300);
        assertFalse(tab.isSuspended());
        assertEquals("350x518", pageSize(browser(tab)), "sized to the right pane of an odd-width window");
    }
}
