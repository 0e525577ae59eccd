/*
 * Checks how the config file is loaded. Out-of-range or unknown values are pulled back into range
 * or replaced by defaults when the client starts. A file that is not valid JSON, or an empty file,
 * loads the defaults, and the empty file is left untouched on disk.
 */
package com.example.browseroverlay.client;

import static com.example.browseroverlay.client.Player.CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.browseroverlay.client.config.OverlayConfig;

import java.nio.file.Files;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void handEditedValuesArePulledBackIntoRangeWhenTheClientStarts() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Every value here is outside its allowed range, unknown, blank or null, so each assertion
        // below shows one clamp or fallback.
        Files.writeString(CONFIG, "{\"pipWidth\": 2000, \"pipHeight\": 5, \"defaultZoom\": 0.1, \"pipOpacity\": 0,"
            + " \"tabSuspendMinutes\": -3, \"theme\": \"neon\", \"pipCorner\": \"middle\", \"homepage\": \"  \","
            + " \"accentColor\": null}");
        // Starting the client is what reads the file and corrects the values.
        Main.start();

        OverlayConfig config = BrowserOverlayClient.getConfig();
        // 2000 is clamped down to 960 and 5 up to 100, zoom 0.1 rises to 0.25, opacity 0 to 0.15,
        // and -3 minutes to 0.
        assertEquals(960, config.pipWidth);
        assertEquals(100, config.pipHeight);
        assertEquals(0.25, config.defaultZoom);
        assertEquals(0.15F, config.pipOpacity);
        assertEquals(0, config.tabSuspendMinutes);
        assertEquals("dark", config.theme);
        assertEquals("bottom-right", config.pipCorner);
        assertEquals("https://duckduckgo.com", config.homepage);
        assertEquals("#3390FF", config.accentColor);
    }

    @Test
    void aFileThatIsNotJsonGivesDefaultsAndAnEmptyOneIsNotRewritten() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Truncated JSON gives the default width of 320, not the 500 written before the error.
        Files.writeString(CONFIG, "{\"pipWidth\": 500, oops");
        assertEquals(320, OverlayConfig.load().pipWidth);

        Files.writeString(CONFIG, "");
        assertEquals(320, OverlayConfig.load().pipWidth);
        assertEquals("", Files.readString(CONFIG));
    }
}
