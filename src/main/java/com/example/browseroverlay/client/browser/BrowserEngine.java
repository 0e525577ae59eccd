package com.example.browseroverlay.client.browser;

import com.example.browseroverlay.client.config.OverlayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.dimaskama.mcef.api.MCEFApi;
import net.dimaskama.mcef.api.MCEFBrowser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the embedded Chromium (JCEF, via MCEF) engine.
 * <p>
 * Web rendering is delegated to MCEF, which renders off-screen into a
 * GPU texture each browser. The engine is initialized on a background
 * thread and one MCEF browser is used per content "tab".
 * <p>
 * If MCEF cannot initialize, the error is recorded and the engine reports
 * itself as unavailable instead of crashing the game.
 */
public final class BrowserEngine {

    private static final Logger LOGGER = LoggerFactory.getLogger("BrowserOverlay/Engine");
    /**
     * A single daemon thread runs the blocking join on MCEF's startup future, which keeps that
     * wait off the client thread. Being a daemon, it never keeps the JVM alive at exit.
     */
    private static final ScheduledExecutorService INIT_EXECUTOR =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "BrowserOverlay-CEF-Init");
                thread.setDaemon(true);
                return thread;
            });

    private static BrowserEngine instance;

    /**
     * These fields are volatile because the init thread writes them and the client thread reads
     * them.
     */
    private volatile boolean available = false;
    private volatile String initError = null;
    private volatile MCEFApi api = null;

    /** Open tabs created through this engine so we can close them on shutdown. */
    private final List<BrowserTab> activeTabs = new ArrayList<>();

    private BrowserEngine() {}

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static BrowserEngine get() {
        if (instance == null) {
            instance = new BrowserEngine();
        }
        return instance;
    }

    /**
     * Asynchronously boots the Chromium instance via MCEF. Safe to call
     * multiple times; subsequent calls are no-ops once initialization has
     * succeeded.
     */
    public CompletableFuture<Void> initialize(OverlayConfig config) {
        // Only a successful init short-circuits. After a failure, or while a first attempt is
        // still running, each call queues another attempt on the init thread.
        if (available) {
            return CompletableFuture.completedFuture(null);
        }
        return CompletableFuture.runAsync(() -> {
            try {
                api = MCEFApi.getInstanceFuture().join();
                available = true;
                LOGGER.info("Chromium browser engine initialized successfully (MCEF Modern)");
            } catch (Throwable t) {
                available = false;
                initError = t.getMessage();
                LOGGER.error("Failed to initialize embedded browser engine", t);
            }
        }, INIT_EXECUTOR);
    }

    public boolean isAvailable() {
        return available;
    }

    /** Human-readable reason if {@link #isAvailable()} is false, or null. */
    public String getInitError() {
        return initError;
    }

    /**
     * Creates a brand new browser tab navigated to the given URL.
     *
     * @param url      initial URL
     * @param width    initial rendering width in pixels
     * @param height   initial rendering height in pixels
     * @param transparent whether the page background should start transparent
     * @return a {@link BrowserTab} wrapping the engine browser
     */
    public synchronized BrowserTab createTab(String url, int width, int height, boolean transparent) {
        return createTab(url, width, height, transparent, false);
    }

    /**
     * Creates a brand new browser tab, optionally as an incognito (private)
     * tab.
     */
    public synchronized BrowserTab createTab(String url, int width, int height,
                                            boolean transparent, boolean incognito) {
        // Callers must check isAvailable() first, or this throws.
        if (!available || api == null) {
            throw new IllegalStateException("Browser engine not initialized; check isAvailable() first");
        }
        MCEFBrowser cefBrowser = api.createBrowser(BrowserTab.normalizeUrl(url), transparent);
        // Sizes are clamped to at least 1 pixel, so a zero or negative size, e.g. 0x300, reaches
        // MCEF as 1x300.
        cefBrowser.resize(Math.max(1, width), Math.max(1, height));
        BrowserTab tab = new BrowserTab(cefBrowser, url, incognito);
        activeTabs.add(tab);
        LOGGER.debug("Created {}browser tab {} ({}x{})", incognito ? "incognito " : "", tab.getId(), width, height);
        return tab;
    }

    /**
     * Recreates an MCEF browser for a tab resuming from suspension.
     */
    public synchronized MCEFBrowser recreateBrowserForResume(String url, boolean transparent,
                                                            int width, int height, boolean incognito) {
        // Unlike createTab, the new browser is not added to activeTabs. The resuming tab owns it,
        // and that tab is already tracked.
        if (api == null) {
            throw new IllegalStateException("Browser engine not initialized");
        }
        MCEFBrowser cefBrowser = api.createBrowser(BrowserTab.normalizeUrl(url), transparent);
        cefBrowser.resize(Math.max(1, width), Math.max(1, height));
        return cefBrowser;
    }

    /**
     * Closes a tab, freeing its native resources.
     */
    public synchronized void closeTab(BrowserTab tab) {
        // Closing twice is harmless because BrowserTab.close returns early once its browser is
        // null.
        activeTabs.remove(tab);
        tab.close();
    }

    /**
     * Shuts everything down. Called on game exit.
     */
    public synchronized void shutdown() {
        for (BrowserTab tab : new ArrayList<>(activeTabs)) {
            tab.close();
        }
        activeTabs.clear();
        // After shutdownNow the static executor rejects new work, so initialize cannot run again
        // in this process.
        INIT_EXECUTOR.shutdownNow();
        available = false;
    }
}
