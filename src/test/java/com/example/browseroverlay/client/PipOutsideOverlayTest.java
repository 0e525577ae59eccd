/*
 * Floats the only tab into a picture-in-picture window, which closes the overlay. It checks that
 * the window is still drawn during gameplay and over other screens, that Ctrl and = grows it once
 * while held, and that clicks inside it go to its page while clicks outside reach the screen
 * beneath. A second test places windows at a configured corner and checks how they cascade.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.browser;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.pageSize;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.sleep;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.window;
import static com.example.browseroverlay.client.Player.xdotool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class PipOutsideOverlayTest {
    @Test
    void aPipStaysOnScreenInGameplayResizesThereAndTakesItsOwnClicksOverOtherScreens() {
        Player.start();
        openOverlay();
        MCEFBrowser page = browser(window().getActiveTab());
        // (966, 74) is the picture-in-picture button; taking the window's last tab away closes the
        // overlay.
        click(966, 74);
        waitFor("the overlay to close with its last tab gone", () -> mc.screen == null);
        assertTrue(shown().contains("Home"), "the HUD shows the picture-in-picture window");

        // Ctrl and = stay down over five ticks; the size changes once, from 320x200 by a factor of
        // 1.2 to 384x240.
        xdotool("keydown", "Control_L", "keydown", "equal");
        for (int i = 0; i < 5; i++) {
            step();
            sleep(30);
        }
        xdotool("keyup", "equal", "keyup", "Control_L");
        assertEquals("384x240", pageSize(page), "one press grows it once");

        AtomicInteger presses = new AtomicInteger();
        // The menu's single button covers the whole screen, so any click that reaches the screen
        // counts as a press.
        Screen menu = new Screen(Component.literal("Menu")) {
            @Override
            protected void init() {
                addRenderableWidget(Button.builder(Component.literal("Everywhere"), b -> presses.incrementAndGet())
                    .bounds(0, 0, width, height).build());
            }
        };
        mc.setScreen(menu);
        assertTrue(shown().contains("Home"), "the window is drawn over the screen");
        // The click falls inside the picture-in-picture page, lands at page x 10 and must not also
        // press the button.
        click(906, 490);
        assertEquals(10.0, page.lastClick().x());
        assertEquals(0, presses.get());
        // A click outside the floating window reaches the screen's button.
        click(100, 100);
        assertEquals(1, presses.get());
    }

    @Test
    void pipWindowsRestAtTheConfiguredCornerAndCascade() {
        Player.start();
        // The corner is set before the windows are created, since a new window takes its place
        // from it.
        BrowserOverlayClient.getConfig().pipCorner = "top-left";
        openOverlay();
        // A new tab is opened and floated, then the remaining tab is floated too, giving two
        // floating windows.
        click(264, 102);
        MCEFBrowser first = browser(window().getActiveTab());
        click(966, 74);
        MCEFBrowser second = browser(window().getActiveTab());
        click(966, 74);
        step();

        // Both clicks land at page y 10, so the page origins are (12, 26) and (38, 52): each later
        // window is shifted 26 px right and down.
        click(22, 36);
        assertEquals(10.0, first.lastClick().y());
        click(48, 62);
        assertEquals(10.0, second.lastClick().y());
        // The default corner is restored for the other test in this class.
        BrowserOverlayClient.getConfig().pipCorner = "bottom-right";
    }
}
