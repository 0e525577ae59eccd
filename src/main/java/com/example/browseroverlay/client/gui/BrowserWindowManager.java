package com.example.browseroverlay.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the list of open {@link BrowserWindow}s.
 */
public final class BrowserWindowManager {
    /**
     * Single process-wide instance; windows() hands out the live list, not a copy.
     */
    private static final BrowserWindowManager INSTANCE = new BrowserWindowManager();

    public static BrowserWindowManager get() {
        return INSTANCE;
    }

    private final List<BrowserWindow> windows = new ArrayList<>();

    private BrowserWindowManager() {
    }

    public List<BrowserWindow> windows() {
        return this.windows;
    }

    /** Close every window and all of their browsers. */
    public void disposeAll() {
        // Iterates over a copy, so the list may change while windows dispose.
        for (BrowserWindow window : new ArrayList<>(this.windows)) {
            window.dispose();
        }
        this.windows.clear();
    }
}
