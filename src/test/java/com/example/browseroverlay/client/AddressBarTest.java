/*
 * Checks the overlay's address bar by clicking and typing into one client that is started once for
 * the whole class. The tests cover: a click selecting the address, Enter loading the normalized
 * URL, the bar following the active tab, caret and select-all editing, and Escape handing typing
 * back to the page. A last test calls the static URL normalizer directly.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.type;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.browser.BrowserTab;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The default window's address bar spans x 181..974 at y 118..138. */
class AddressBarTest {
    @BeforeAll
    static void start() {
        Player.start();
        openOverlay();
    }

    private static BrowserTab tab() {
        return window().getActiveTab();
    }

    @Test
    void typingIntoTheSelectedAddressReplacesItAndEnterLoadsTheDomain() {
        // A click inside the bar's bounds selects the whole address, so the typed text replaces it
        // rather than being added to it.
        click(600, 128);
        type("example.com");
        key(GLFW.GLFW_KEY_ENTER);
        assertEquals("https://example.com", tab().getUrl());
        assertTrue(shown().contains("https://example.com"), "the bar shows the tab's URL, not what was typed");
        // The click at (264, 102) makes a tab at the homepage the active one, so the bar must
        // switch to that tab's URL.
        click(264, 102);
        assertTrue(shown().contains(BrowserOverlayClient.getConfig().homepage), "the bar follows the active tab");
        click(167, 102);
    }

    @Test
    void theCaretKeysEditAndEscapeLeavesTheBarWithoutLoading() {
        // Traced edit: "abc", Home and X give "Xabc", End and Y give "XabcY", Left and Backspace
        // give "XabY", Home and Delete give "abY", then Right and "-" give "a-bY".
        click(600, 128);
        type("abc");
        key(GLFW.GLFW_KEY_HOME);
        type("X");
        key(GLFW.GLFW_KEY_END);
        type("Y");
        key(GLFW.GLFW_KEY_LEFT);
        key(GLFW.GLFW_KEY_BACKSPACE);
        key(GLFW.GLFW_KEY_HOME);
        key(GLFW.GLFW_KEY_DELETE);
        key(GLFW.GLFW_KEY_RIGHT);
        type("-");
        assertTrue(shown().contains("a-bY"));

        // Ctrl+A selects everything; the arrow key that follows collapses the selection to one end
        // instead of moving the caret by one.
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_LEFT);
        type("Q");
        assertTrue(shown().contains("Qa-bY"), "Left ends select-all at the start");
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_RIGHT);
        type("Z");
        assertTrue(shown().contains("Qa-bYZ"), "Right ends select-all at the end");
        // The bar is emptied and "zzz" is typed but never committed, so the URL must not change.
        key(GLFW.GLFW_KEY_A, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_BACKSPACE);
        type("zzz");
        String before = tab().getUrl();
        key(GLFW.GLFW_KEY_ESCAPE);
        type("w");
        assertEquals('w', Player.browser(tab()).lastChar().codepoint(), "typing goes to the page again");
        assertEquals(before, tab().getUrl());
    }

    @Test
    void whatIsTypedBecomesAUrlADomainOrASearch() {
        assertEquals("file:///tmp/a.html", BrowserTab.normalizeUrl(" file:///tmp/a.html "));
        assertEquals("https://docs.example.org/a/b?c", BrowserTab.normalizeUrl("docs.example.org/a/b?c"));
        assertEquals("https://duckduckgo.com/?q=block+of+dirt%3F", BrowserTab.normalizeUrl("block of dirt?"));
        assertEquals("about:blank", BrowserTab.normalizeUrl("   "));
    }
}
