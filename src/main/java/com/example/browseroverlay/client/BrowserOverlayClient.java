package com.example.browseroverlay.client;

import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.config.OverlayConfig;
import com.example.browseroverlay.client.gui.BrowserWindowManager;
import com.example.browseroverlay.client.gui.PictureInPictureManager;
import com.example.browseroverlay.client.input.OverlayKeybinds;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side entry point for the Browser Overlay mod.
 * <p>
 * This mod embeds a real Chromium browser (via MCEF + JCEF) inside a Minecraft
 * GUI overlay, allowing players to browse the web without leaving the game.
 */
public final class BrowserOverlayClient implements ClientModInitializer {

    /** Mod identifier. */
    public static final String MOD_ID = "browseroverlay";

    private static final Logger LOGGER = LoggerFactory.getLogger("BrowserOverlay");

    /**
     * Loaded before either lifecycle hook is registered, so both hooks can rely on it.
     */
    private static OverlayConfig config;
    private static OverlayKeybinds keybinds;

    @Override
    public void onInitializeClient() {
        LOGGER.info("Initializing Browser Overlay client mod...");

        // 1. Load the configuration.
        config = OverlayConfig.load();

        // 2. Register keybinds.
        keybinds = new OverlayKeybinds();
        keybinds.register();

        // 3. Register the picture-in-picture hooks.
        PictureInPictureManager.get().registerHooks();

        // 4. Boot the embedded Chromium engine once the client has started.
        ClientLifecycleEvents.CLIENT_STARTED.register(client ->
                BrowserEngine.get().initialize(config));

        // 5. Cleanly shut everything down (windows first, then the engine,
        //    then persist config changes).
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            LOGGER.info("Shutting down browser engine...");
            // Windows are disposed before the engine shuts down, so their tabs close while MCEF is
            // still up. Engine shutdown then closes any tab it still tracks.
            BrowserWindowManager.get().disposeAll();
            BrowserEngine.get().shutdown();
            // Config is saved last, after all native browser resources are released.
            config.save();
        });

        LOGGER.info("Browser Overlay client mod initialized.");
    }

    /**
     * Returns null until onInitializeClient has run, because config is assigned only there.
     */
    public static OverlayConfig getConfig() {
        return config;
    }
}
