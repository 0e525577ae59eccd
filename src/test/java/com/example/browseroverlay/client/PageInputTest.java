/*
 * Sends clicks, drags, scrolls, keys and characters to the default window and checks what reaches
 * the page. Positions are translated from screen to page coordinates. Caret keys also run a page
 * script that carries the action and whether Shift extends the selection, except when Ctrl is
 * held.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.press;
import static com.example.browseroverlay.client.Player.type;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.cef.browser.CefFrame;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The default window's page starts at (80, 142). */
class PageInputTest {
    @Test
    void mouseAndKeysReachThePageAndEditingKeysAlsoRunThePageScript() {
        Player.start();
        openOverlay();
        MCEFBrowser page = browser(window().getActiveTab());
        CefFrame frame = page.getCefBrowser().getFocusedFrame();

        // The page starts at (80, 142), so (180, 242) reaches the page as (100, 100), for both the
        // press and the release.
        click(180, 242);
        assertEquals(100.0, page.lastClick().x());
        assertEquals(100.0, page.lastRelease().y());
        // With the button held, moving to (200, 262) gives page x 120, and the scroll amount of -2
        // arrives unchanged.
        press(180, 242);
        mc.mouseMoved(200, 262);
        assertEquals(120, page.mouseX());
        mc.mouseScrolled(0, -2);
        assertEquals(-2.0, page.lastScroll());
        mc.mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE, 0);
        assertEquals(120.0, page.lastRelease().x());
        // Clicking in the page gives it keyboard focus.
        assertTrue(page.isFocused());

        // key() sends a press and then a release, so the release is the last key the page saw.
        key(GLFW.GLFW_KEY_A);
        assertEquals(GLFW.GLFW_KEY_A, page.lastKeyReleased().key());
        type("a");
        assertEquals('a', page.lastChar().codepoint());
        // Enter also reaches the page as the character '\r'.
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals('\r', page.lastChar().codepoint());

        // Shift sets extend to true in the script; without it the value is false.
        key(GLFW.GLFW_KEY_LEFT);
        assertTrue(frame.lastScript().contains("var act = 'left', extend = false"));
        key(GLFW.GLFW_KEY_DELETE, GLFW.GLFW_MOD_SHIFT);
        assertTrue(frame.lastScript().contains("var act = 'delete', extend = true"));
        key(GLFW.GLFW_KEY_HOME, GLFW.GLFW_MOD_CONTROL);
        assertEquals(GLFW.GLFW_KEY_HOME, page.lastKeyPressed().key(), "Chromium still gets the key");
        // The last script is still the one from Shift+Delete, so Ctrl+Home ran none.
        assertTrue(frame.lastScript().contains("'delete'"), "but no script runs with Ctrl held");
    }
}
