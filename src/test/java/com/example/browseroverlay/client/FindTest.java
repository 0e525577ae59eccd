/*
 * Opens the find bar on a page with three matches and checks the counter, the order in which Enter
 * and Shift+Enter step through the matches, and that the page gives up height to the bar and gets
 * it back.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.pageSize;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.type;
import static com.example.browseroverlay.client.Player.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.dimaskama.mcef.api.MCEFBrowser;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class FindTest {
    @Test
    void findBarCountsMatchesAndEnterStepsThroughThemBothWays() {
        Player.start();
        // The homepage is set before the overlay opens, so its window loads this page; "Fox"
        // counts as a match, so matching ignores case.
        BrowserOverlayClient.getConfig().homepage = Player.page("Foxes", "A fox, another Fox and a third fox.");
        openOverlay();
        MCEFBrowser page = browser(window().getActiveTab());
        // The size before the find bar opens is kept to check that closing the bar restores it.
        String fullSize = pageSize(page);

        key(GLFW.GLFW_KEY_F, GLFW.GLFW_MOD_CONTROL);
        type("fox");
        assertTrue(shown().contains("1/3"));
        // With the bar open, the page is drawn shorter by the bar's height.
        assertEquals("900x496", pageSize(page), "the bar takes its height from the page");
        key(GLFW.GLFW_KEY_ENTER);
        assertTrue(shown().contains("2/3"));
        // From 2/3, two Enters go to 3/3 and then wrap round to 1/3.
        key(GLFW.GLFW_KEY_ENTER);
        key(GLFW.GLFW_KEY_ENTER);
        assertTrue(shown().contains("1/3"), "Enter wraps to the first match");
        // Shift+Enter from the first match goes back round to the last one, 3/3.
        key(GLFW.GLFW_KEY_ENTER, GLFW.GLFW_MOD_SHIFT);
        assertTrue(shown().contains("3/3"), "Shift+Enter goes back");

        key(GLFW.GLFW_KEY_ESCAPE);
        assertFalse(shown().contains("fox"), "the bar is closed");
        assertEquals(fullSize, pageSize(page));
    }
}
