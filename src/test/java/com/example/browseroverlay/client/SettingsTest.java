/*
 * Exercises the settings screen opened from the overlay's title bar: hotkey capture, cycling
 * buttons and text boxes each write straight into the shared OverlayConfig and relabel their
 * control at once, and the file on disk is checked after Esc leaves the screen. Each click aims at
 * a control centre from the class comment's grid. x 563 and 807 are the column centres (497 + 66
 * and 741 + 66). y 56, 80, 104 and 176 are rows 0, 1, 2 and 5 (46 + 24 × row + 10).
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.CONFIG;
import static com.example.browseroverlay.client.Player.click;
import static com.example.browseroverlay.client.Player.key;
import static com.example.browseroverlay.client.Player.mc;
import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.shown;
import static com.example.browseroverlay.client.Player.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.config.OverlayConfig;
import com.example.browseroverlay.client.gui.OverlayScreen;
import com.example.browseroverlay.client.gui.SettingsScreen;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * On a 1280 px wide GUI the settings controls are 132 px wide, the left column from x 497 and the
 * right one from x 741, a row every 24 px from y 46; Reset and Done sit at y 226.
 */
class SettingsTest {
    private OverlayScreen overlay;
    private OverlayConfig config;

    @BeforeEach
    void openSettings() {
        Player.start();
        overlay = openOverlay();
        config = BrowserOverlayClient.getConfig();
        // The settings button in the default window's title bar, just left of the split button at
        // (944, 74).
        click(922, 74);
        assertTrue(mc.screen instanceof SettingsScreen);
    }

    @Test
    void changesShowAtOnceAndEscapeSavesThemAndReturnsToTheOverlay() throws Exception {
        click(563, 56);
        assertTrue(shown().contains("Press a key (Esc = none)"));
        // Left Control is GLFW key 341, the hotkeyModifier value the saved JSON is checked for
        // below.
        key(GLFW.GLFW_KEY_LEFT_CONTROL);
        assertTrue(shown().contains("Mod: L-Ctrl"));
        click(563, 80);
        key(GLFW.GLFW_KEY_ESCAPE);
        // Tab is the default hotkey key; here Esc cancels the key capture, while in the next test
        // Esc during modifier capture stores no modifier.
        assertTrue(shown().contains("Key: Tab"), "Esc keeps the key");
        assertTrue(mc.screen instanceof SettingsScreen, "Esc while capturing leaves the screen open");

        click(807, 56);
        assertEquals("light", config.theme);
        assertTrue(shown().contains("Theme: light"));
        click(563, 104);
        type("?x");
        assertTrue(config.homepage.endsWith("?x"));
        // 33 px into the suspend control, inside its left quarter; the assertion below shows the
        // setting then reads 30.
        click(741 + 33, 104);
        assertEquals(30, config.tabSuspendMinutes);
        assertTrue(shown().contains("Suspend: 30"));

        key(GLFW.GLFW_KEY_ESCAPE);
        assertSame(overlay, mc.screen);
        String saved = Files.readString(CONFIG);
        assertTrue(saved.contains("\"theme\": \"light\"") && saved.contains("\"hotkeyModifier\": 341")
            && saved.contains("\"tabSuspendMinutes\": 30"), saved);
    }

    @Test
    void escCapturesNoModifierTheCornerCyclesBlankInputIsIgnoredAndResetRestoresDefaults() {
        click(563, 56);
        key(GLFW.GLFW_KEY_ESCAPE);
        // Esc while capturing the modifier stores -1, shown on the button as None.
        assertEquals(-1, config.hotkeyModifier);
        assertTrue(shown().contains("Mod: None"));

        for (String corner : new String[] {"bottom-left", "top-left", "top-right", "bottom-right"}) {
            click(807, 176);
            assertEquals(corner, config.pipCorner);
        }
        click(807, 80);
        for (int i = 0; i < 9; i++) {
            key(GLFW.GLFW_KEY_BACKSPACE);
        }
        // Nine backspaces more than empty the seven-character default; blank text is not written,
        // so the config keeps the last non-blank text, "#".
        assertEquals("#", config.accentColor, "the emptied box leaves the last non-blank value");

        click(574, 236);
        // 340 is GLFW's Left Shift, the default modifier, and #3390FF is the default accent.
        assertEquals(340, config.hotkeyModifier);
        assertEquals("#3390FF", config.accentColor);
        assertTrue(shown().contains("Mod: L-Shift"));
        click(706, 236);
        assertSame(overlay, mc.screen);
    }
}
