/*
 * Presses real keys on the display through xdotool, because the mod reads the hotkey by polling on
 * each tick rather than through the client's key handler. hold keeps the keys down across ten
 * ticks, so the tests can check that a held combination toggles the overlay only once. Both tests
 * share one client and its config.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.sleep;
import static com.example.browseroverlay.client.Player.step;
import static com.example.browseroverlay.client.Player.waitFor;
import static com.example.browseroverlay.client.Player.xdotool;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.gui.OverlayScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Real key presses on the display, polled by the mod each tick. */
class HotkeyTest {
    @BeforeAll
    static void start() {
        Player.start();
    }

    /** Holds the keys down for a third of a second, ticking all the while. */
    private static void hold(String... keys) {
        // All keys go down before any tick, so the first poll already sees the full combination.
        for (String key : keys) {
            xdotool("keydown", key);
        }
        // Ten ticks about 30 ms apart keep the keys down for roughly 300 ms, long enough for a
        // repeat toggle to show if one happened.
        for (int i = 0; i < 10; i++) {
            step();
            sleep(30);
        }
        for (String key : keys) {
            xdotool("keyup", key);
        }
        // One more tick after release lets the poller see the keys up.
        step();
    }

    @Test
    void leftShiftTabOpensTheOverlayOverTheScreenOnceAndAgainFadesBackToIt() {
        // An anonymous screen stands for whatever was open, so the test can check that the overlay
        // hands control back to it.
        Screen previous = new Screen(Component.literal("Paused")) { };
        mc.setScreen(previous);

        hold("Shift_L", "Tab");
        assertTrue(mc.screen instanceof OverlayScreen, "the overlay opened");
        Screen overlay = mc.screen;
        // Extra time and a tick after the hold must leave the same overlay, proving the ten held
        // ticks opened it only once.
        sleep(250);
        step();
        assertSame(overlay, mc.screen, "holding the keys toggled only once");

        hold("Shift_L", "Tab");
        // The second press starts a fade-out, so the previous screen comes back only after some
        // ticks, and waitFor polls for it.
        waitFor("the fade-out", () -> mc.screen == previous);
    }

    @Test
    void aModifierOfZeroOrLessNeedsNoneAndAKeyOfZeroOrLessDisablesTheHotkey() {
        // A modifier of 0 makes Tab alone enough to open the overlay.
        mc.setScreen(null);
        BrowserOverlayClient.getConfig().hotkeyModifier = 0;
        hold("Tab");
        assertTrue(mc.screen instanceof OverlayScreen);

        mc.setScreen(null);
        BrowserOverlayClient.getConfig().hotkeyModifier = 340;
        // With the key set to -1, even the full combination must not open anything.
        BrowserOverlayClient.getConfig().hotkeyKey = -1;
        hold("Shift_L", "Tab");
        assertFalse(mc.screen instanceof OverlayScreen);
        // The key setting is put back because the config object stays shared with the other test.
        BrowserOverlayClient.getConfig().hotkeyKey = 258;
    }
}
