package com.example.browseroverlay.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Persisted user configuration (browseroverlay.json). First load writes defaults.
 * All fields are public so Gson maps them directly; mutating then calling
 * {@link #save()} is the update path.
 */
public final class OverlayConfig {
    /**
     * Logger and Gson are shared by every load and save; pretty printing keeps the file readable
     * for hand edits.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("BrowserOverlay/Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved once at class initialisation, so the loader must already be available when this
     * class is first used.
     */
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve("browseroverlay.json");

    /** GLFW key codes. Default chord is Left Shift + Tab. */
    public int hotkeyModifier = GLFW.GLFW_KEY_LEFT_SHIFT;
    public int hotkeyKey = GLFW.GLFW_KEY_TAB;

    /**
     * Keep in step with the fallback in sanitize(), which restores this value when the field is
     * blank.
     */
    public String homepage = "https://duckduckgo.com";

    /** 0.1 .. 1.0 — whole-window opacity. */
    public float defaultOpacity = 0.92F;

    /** "Name|url" pairs, kept simple to edit by hand. */
    public List<String> bookmarks = new ArrayList<>(List.of(
        "DuckDuckGo|https://duckduckgo.com",
        "YouTube|https://youtube.com"
    ));

    /** Dims the Minecraft scene behind the overlay (0 = off, 1 = black). */
    public float backdropOpacity = 0.6F;

    /** "dark" | "light" | "custom" — chrome colours follow this. */
    public String theme = "dark";

    /** Accent base colour as #RRGGBB. */
    public String accentColor = "#3390FF";

    /** Unload a tab's browser after it's been idle this many minutes (0 = never). */
    public int tabSuspendMinutes = 10;

    /** Default page zoom; 1.0 = 100%. */
    public double defaultZoom = 1.0;

    /** Picture-in-picture thumbnail size, in GUI pixels. */
    public int pipWidth = 320;
    public int pipHeight = 200;

    /** PiP resting corner: top-left | top-right | bottom-left | bottom-right. */
    public String pipCorner = "bottom-right";

    /** PiP thumbnail see-through: 1.0 = fully opaque, lower = the Minecraft world shows through. */
    public float pipOpacity = 1.0F;

    /**
     * Pulls hand-edited values back into range after loading. Numbers are clamped, and unknown
     * theme or corner names revert to the defaults. Example: a pipWidth of 2000 becomes 960, and a
     * defaultZoom of 0.1 becomes 0.25.
     */
    public void sanitize() {
        defaultOpacity = clamp(defaultOpacity, 0.1F, 1.0F);
        backdropOpacity = clamp(backdropOpacity, 0.0F, 1.0F);
        pipOpacity = clamp(pipOpacity, 0.15F, 1.0F);
        defaultZoom = clamp(defaultZoom, 0.25, 3.0);
        // Ints go through the float overload and are cast back. Every bound here is exact in
        // float, so nothing is lost.
        tabSuspendMinutes = (int) clamp(tabSuspendMinutes, 0, 120);
        pipWidth = (int) clamp(pipWidth, 160, 960);
        pipHeight = (int) clamp(pipHeight, 100, 720);
        // The null check comes first because Gson writes an explicit JSON null straight into the
        // field.
        if (theme == null || !(theme.equals("dark") || theme.equals("light") || theme.equals("custom"))) {
            theme = "dark";
        }
        if (pipCorner == null || !(pipCorner.equals("top-left") || pipCorner.equals("top-right")
            || pipCorner.equals("bottom-left") || pipCorner.equals("bottom-right"))) {
            pipCorner = "bottom-right";
        }
        if (homepage == null || homepage.isBlank()) {
            homepage = "https://duckduckgo.com";
        }
        if (accentColor == null || accentColor.isBlank()) {
            accentColor = "#3390FF";
        }
    }

    /**
     * Returns lo when v is below it and hi when v is above it. Callers must pass lo <= hi.
     */
    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    private static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /**
     * A missing file is created with defaults. A file that parses to nothing, such as empty
     * content or a bare null, gives defaults without rewriting it. Keys absent from the JSON keep
     * their field initialisers, because Gson builds the object through the no-arg constructor.
     */
    public static OverlayConfig load() {
        if (!Files.exists(CONFIG_PATH)) {
            OverlayConfig fresh = new OverlayConfig();
            fresh.save();
            return fresh;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
            OverlayConfig config = GSON.fromJson(reader, OverlayConfig.class);
            if (config == null) {
                return new OverlayConfig();
            }
            config.sanitize();
            return config;
        } catch (JsonParseException | IOException exception) {
            LOGGER.error("Failed to load browseroverlay.json, falling back to defaults", exception);
            return new OverlayConfig();
        }
    }

    /**
     * Errors are logged, not thrown, so a failed save never interrupts the caller. The existing
     * file is truncated and rewritten in full.
     */
    public void save() {
        try {
            // Creates the config directory in case it does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException exception) {
            LOGGER.error("Failed to save browseroverlay.json", exception);
        }
    }
}
