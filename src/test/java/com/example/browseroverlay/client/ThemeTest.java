/*
 * Checks that the theme and accent from OverlayConfig colour the window chrome. One test samples
 * drawn pixels after each config change, so changes made in memory must show on the very next
 * frame. The other calls Theme.resolve directly to check preset names, the custom palette and the
 * defaults for missing values.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.openOverlay;
import static com.example.browseroverlay.client.Player.sleep;
import static com.example.browseroverlay.client.Player.step;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.browseroverlay.client.config.OverlayConfig;
import com.example.browseroverlay.client.gui.Theme;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ThemeTest {
    /** A pixel of the default window's title bar, and one of its active tab's accent strip. */
    private static Color[] chrome() {
        // step() draws a frame; (500, 66) lies in the title bar of the window at (80, 60), and
        // (150, 91) lies on the first tab's accent strip above its centre at y 102.
        var image = step().image();
        return new Color[] {new Color(image.getRGB(500, 66)), new Color(image.getRGB(150, 91))};
    }

    @Test
    void thePaletteAndAccentPaintTheWindowChrome() {
        Player.start();
        OverlayConfig config = BrowserOverlayClient.getConfig();
        openOverlay();
        sleep(200);
        assertTrue(chrome()[0].getGreen() < 60, "dark title bar");
        assertTrue(chrome()[1].getBlue() > 180, "default blue accent");

        config.theme = "light";
        config.accentColor = "#FF0000";
        assertTrue(chrome()[0].getGreen() > 180, "light title bar");
        Color accent = chrome()[1];
        assertTrue(accent.getRed() > 180 && accent.getBlue() < 80, "red accent");

        // G is not a hex digit, so this accent cannot be parsed.
        config.accentColor = "#3390GG";
        assertTrue(chrome()[1].getBlue() > 180, "a malformed accent falls back to blue");
    }

    @Test
    void presetsResolveByNameAndTheCustomOneIsDerivedFromTheAccent() {
        OverlayConfig config = new OverlayConfig();
        assertEquals(0xFF1B1D21, Theme.resolve(config).windowBg);
        // Preset names match regardless of letter case.
        config.theme = "LIGHT";
        assertTrue(Theme.resolve(config).light);
        config.theme = "custom";
        // An accent without a leading # is accepted too, as the 0xFFFF0000 check shows.
        config.accentColor = "FF0000";
        Theme custom = Theme.resolve(config);
        assertFalse(custom.light);
        assertEquals(0xFFFF0000, custom.accent);
        assertEquals(0xFF73080A, custom.tabActiveBg);
        config.theme = null;
        config.accentColor = null;
        assertEquals(0xFF3390FF, Theme.resolve(config).accent);
    }
}
