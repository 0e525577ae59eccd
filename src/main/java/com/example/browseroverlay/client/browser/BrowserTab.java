/*
 * Wraps one MCEF browser and keeps the tab state the GUI reads: title, loading flag, find results,
 * zoom, focus and idle time. The constructor and resume() register Chromium load, display and find
 * handlers that write volatile fields, so readers on other threads see the latest values through
 * the getters. Navigation, input and zoom calls go to the live browser and become no-ops while it
 * is null. suspend() closes the native browser and keeps the URL and a factory. A later resume()
 * uses that factory to rebuild the browser, then reattaches the handlers and reapplies zoom and
 * focus.
 */
package com.example.browseroverlay.client.browser;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Function;

import net.dimaskama.mcef.api.MCEFBrowser;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefLoadHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Owns one MCEF {@link MCEFBrowser} (Chromium tab) and exposes stable
 * navigation + input-forwarding helpers so the GUI layer can drive the
 * browser without depending on the MCEF implementation surface.
 */
public final class BrowserTab {

    private static final Logger LOGGER = LoggerFactory.getLogger("BrowserOverlay/Tab");

    /**
     * Random per tab and kept across suspend/resume even though the browser object is replaced; it
     * appears in every log line for this tab.
     */
    private final UUID id = UUID.randomUUID();
    /**
     * Null after close() or suspend(), and replaced by resume(), so it is not final and every
     * forwarding method checks it first.
     */
    private MCEFBrowser browser;
    /** Page title tracked from Chromium's DisplayHandler. */
    private volatile String title = "New Tab";
    /**
     * Starts true and is overwritten by the first loading-state callback from Chromium.
     */
    private volatile boolean loading = true;
    private volatile boolean crashed = false;
    private volatile boolean incognito = false;
    /**
     * Linear zoom factor (1.0 = 100%), stored here so it survives suspension and can be reapplied
     * to the new browser on resume.
     */
    private volatile double zoomLevel = 1.0;
    /**
     * Mirrors the last setInputFocus call, including calls made while the browser is null, so
     * resume() can restore focus.
     */
    private volatile boolean inputFocused = false;
    private volatile boolean suspended = false;
    /** Last find result reported by Chromium; -1 until the first one. */
    private volatile int findMatchCount = -1;
    private volatile int findActiveMatch = -1;
    /**
     * Baseline for idleMillis(); set at construction and refreshed by markActive(),
     * setVisible(true) and resume().
     */
    private volatile long lastActiveAtMillis = System.currentTimeMillis();
    /**
     * Both fields are written by suspend() and read by resume().
     */
    private String suspendedUrl;
    private Function<String, MCEFBrowser> browserFactory;

    /**
     * With these bounds, eight zoomOut calls from 1.0 compute about 0.2, which setZoom clamps to
     * 0.25.
     */
    private static final double ZOOM_STEP = 0.1;
    private static final double ZOOM_MIN = 0.25;
    private static final double ZOOM_MAX = 3.0;

    public BrowserTab(MCEFBrowser browser, String initialUrl) {
        this(browser, initialUrl, false);
    }

    public BrowserTab(MCEFBrowser browser, String initialUrl, boolean incognito) {
        this.incognito = incognito;
        this.browser = browser;
        attachHandlers(browser);
    }

    /**
     * Registers the handlers on the given browser's CefClient; it must run again for each browser
     * that resume() creates, or title, loading and find state would stop updating.
     */
    private void attachHandlers(MCEFBrowser browser) {
        CefBrowser cef = browser.getCefBrowser();
        cef.getClient().addLoadHandler(new CefLoadHandlerAdapter() {
            @Override
            public void onLoadingStateChange(CefBrowser b, boolean isLoading, boolean canGoBack, boolean canGoForward) {
                // The navigation flags passed here are not stored; goBack and goForward ask the
                // browser directly instead.
                loading = isLoading;
            }

            @Override
            public void onLoadError(CefBrowser b, CefFrame frame,
                                    CefLoadHandler.ErrorCode errorCode, String errorText, String failedUrl) {
                LOGGER.warn("Tab {} failed to load {}: {} ({})", id, failedUrl, errorText, errorCode);
            }
        });

        // Track the page <title> so the tab bar can show something meaningful.
        cef.getClient().addDisplayHandler(new CefDisplayHandlerAdapter() {
            @Override
            public void onTitleChange(CefBrowser b, String newTitle) {
                // Null or blank titles are ignored, so the tab keeps its previous title ("New Tab"
                // until a real one arrives).
                if (newTitle != null && !newTitle.isBlank()) {
                    title = newTitle;
                }
            }
        });

        // Track find-in-page results so the find bar can show "current/total".
        cef.getClient().addFindHandler((b, identifier, count, selectionRect, activeMatchOrdinal, finalUpdate) -> {
            // Each update overwrites both values, including updates Chromium sends before its
            // final one.
            findMatchCount = count;
            findActiveMatch = activeMatchOrdinal;
        });
    }

    /**
     * Returns null while the tab is closed or suspended; callers treat null as "do nothing".
     */
    private CefBrowser cef() {
        return browser == null ? null : browser.getCefBrowser();
    }

    // --- Navigation -----------------------------------------------------

    public void navigate(String url) {
        CefBrowser cef = cef();
        if (cef == null) return;
        try {
            // Load failures thrown here are logged and swallowed, so a bad address never
            // propagates into the GUI.
            cef.loadURL(normalizeUrl(url));
        } catch (Exception e) {
            LOGGER.error("Navigation failed for url '{}'", url, e);
        }
    }

    public void goBack() {
        CefBrowser cef = cef();
        // The canGoBack/canGoForward checks make the buttons harmless at either end of the
        // history.
        if (cef != null && cef.canGoBack()) cef.goBack();
    }

    public void goForward() {
        CefBrowser cef = cef();
        if (cef != null && cef.canGoForward()) cef.goForward();
    }

    public void reload() {
        CefBrowser cef = cef();
        if (cef != null) cef.reload();
    }

    public void stopLoad() {
        CefBrowser cef = cef();
        if (cef != null) cef.stopLoad();
    }

    /**
     * Turns whatever the user typed into a real URL. Accepts full URLs,
     * bare domains, or anything else is treated as a DuckDuckGo search.
     */
    public static String normalizeUrl(String input) {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) return "about:blank";
        if (trimmed.contains("://")) return trimmed;
        // Needs a dotted host ending in a letter TLD of two or more characters, with an optional
        // path. So "localhost:8080" or a host with a port does not match and becomes a search.
        if (trimmed.matches("^[\\w.-]+\\.[a-zA-Z]{2,}(/.*)?$")) {
            return "https://" + trimmed;
        }
        return "https://duckduckgo.com/?q=" +
                URLEncoder.encode(trimmed, StandardCharsets.UTF_8);
    }

    // --- Input forwarding -----------------------------------------------

    public void onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (browser != null) {
            browser.onMouseClicked(event, doubleClick);
        }
    }

    public void onMouseReleased(MouseButtonEvent event) {
        if (browser != null) {
            browser.onMouseReleased(event);
        }
    }

    /**
     * Moves the JCEF cursor to {@code (x, y)} before forwarding a single
     * click, then gives the tab input focus.
     */
    public void onMouseClickedLocal(int x, int y, MouseButtonEvent event, boolean doubleClick) {
        if (browser == null) {
            return;
        }
        // The cursor is moved first so JCEF knows where the pointer is. The event is rebuilt with
        // the local coordinates and only the original button info is kept.
        browser.onMouseMoved(x, y);
        browser.onMouseClicked(new MouseButtonEvent(x, y, event.buttonInfo()), doubleClick);
        // A click inside the page gives the tab keyboard focus, so later key events go to the
        // browser.
        setInputFocus(true);
    }

    /**
     * Releases a click using the same cursor-local coordinates as
     * {@link #onMouseClickedLocal}.
     */
    public void onMouseReleasedLocal(int x, int y, MouseButtonEvent event) {
        if (browser == null) {
            return;
        }
        browser.onMouseMoved(x, y);
        browser.onMouseReleased(new MouseButtonEvent(x, y, event.buttonInfo()));
        setInputFocus(true);
    }

    public void onMouseMoved(int x, int y) {
        if (browser != null) {
            browser.onMouseMoved(x, y);
        }
    }

    public void resize(int width, int height) {
        if (browser != null) {
            // Clamping to 1 keeps zero or negative sizes from a collapsed layout from reaching the
            // browser.
            browser.resize(Math.max(1, width), Math.max(1, height));
        }
    }

    public void onMouseScrolled(int x, int y, double scrollY) {
        if (browser != null) {
            browser.onMouseScrolled(x, y, scrollY);
        }
    }

    public void onKeyPressed(KeyEvent event) {
        if (browser == null) return;
        // Focus is set before forwarding so the key lands in the page even if it was not focused
        // yet.
        setInputFocus(true);
        browser.onKeyPressed(event);

        int key = event.key();
        // Enter is also sent as a carriage-return character, and the return skips the script
        // fallback.
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            browser.onCharTyped(new CharacterEvent('\r'));
            return;
        }

        // Despite the name, this is true for Ctrl, Alt or Super. Shift is excluded, so Shift+arrow
        // still reaches the fallback with selecting set.
        boolean ctrl = (event.modifiers() & (GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_ALT | GLFW.GLFW_MOD_SUPER)) != 0;
        if (!ctrl && isPageFallbackKey(key)) {
            runPageKeyFallback(key, (event.modifiers() & GLFW.GLFW_MOD_SHIFT) != 0);
        }
    }

    /**
     * Keys (arrows, Home/End, Backspace/Delete) that are additionally
     * applied through a script in the focused frame.
     */
    private static boolean isPageFallbackKey(int key) {
        return key == GLFW.GLFW_KEY_LEFT
                || key == GLFW.GLFW_KEY_RIGHT
                || key == GLFW.GLFW_KEY_UP
                || key == GLFW.GLFW_KEY_DOWN
                || key == GLFW.GLFW_KEY_HOME
                || key == GLFW.GLFW_KEY_END
                || key == GLFW.GLFW_KEY_BACKSPACE
                || key == GLFW.GLFW_KEY_DELETE;
    }

    /**
     * Prefers the focused frame so edits land in an iframe's field, and falls back to the main
     * frame. With neither, nothing runs.
     */
    private void runPageKeyFallback(int key, boolean selecting) {
        CefBrowser cef = cef();
        if (cef == null) {
            return;
        }

        CefFrame frame = cef.getFocusedFrame();
        if (frame == null) {
            frame = cef.getMainFrame();
        }
        if (frame == null) {
            return;
        }

        // Only the eight keys accepted by isPageFallbackKey map to an action; the default branch
        // and the null check guard other callers.
        String action = switch (key) {
            case GLFW.GLFW_KEY_LEFT -> "left";
            case GLFW.GLFW_KEY_RIGHT -> "right";
            case GLFW.GLFW_KEY_UP -> "up";
            case GLFW.GLFW_KEY_DOWN -> "down";
            case GLFW.GLFW_KEY_HOME -> "home";
            case GLFW.GLFW_KEY_END -> "end";
            case GLFW.GLFW_KEY_BACKSPACE -> "backspace";
            case GLFW.GLFW_KEY_DELETE -> "delete";
            default -> null;
        };

        if (action == null) {
            return;
        }

        // The action word comes only from the switch above and the flag is a boolean, so the
        // inlined values are fixed tokens. In input/textarea fields it moves or extends the
        // selection, or edits the value and fires an input event. Example: value "abc" with the
        // caret at 2, Left without Shift gives selection (1,1), and with Shift (1,2). Editable
        // content uses selection/execCommand. Elsewhere the page scrolls by 60 pixels or jumps to
        // top or bottom. Script errors are caught inside the page.
        String script = """
                (function(){
                  try {
                    var act = '%s', extend = %s;
                    var el = document.activeElement;
                    var tag = el && el.tagName ? el.tagName.toLowerCase() : '';
                    var isField = tag === 'input' || tag === 'textarea';
                    if (isField) {
                      var s = el.selectionStart, e = el.selectionEnd, v = el.value;
                      if (act === 'left') {
                        var p = (s === e) ? Math.max(0, s - 1) : s;
                        el.setSelectionRange(p, extend ? e : p);
                      } else if (act === 'right') {
                        var p2 = (s === e) ? Math.min(v.length, e + 1) : e;
                        el.setSelectionRange(extend ? s : p2, p2);
                      } else if (act === 'home') {
                        el.setSelectionRange(0, extend ? e : 0);
                      } else if (act === 'end') {
                        el.setSelectionRange(extend ? s : v.length, v.length);
                      } else if (act === 'backspace') {
                        if (s !== e) { el.value = v.slice(0, s) + v.slice(e); el.setSelectionRange(s, s); }
                        else if (s > 0) { el.value = v.slice(0, s - 1) + v.slice(s); el.setSelectionRange(s - 1, s - 1); }
                        el.dispatchEvent(new Event('input', {bubbles: true}));
                      } else if (act === 'delete') {
                        if (s !== e) { el.value = v.slice(0, s) + v.slice(e); el.setSelectionRange(s, s); }
                        else if (s < v.length) { el.value = v.slice(0, s) + v.slice(s + 1); el.setSelectionRange(s, s); }
                        el.dispatchEvent(new Event('input', {bubbles: true}));
                      }
                    } else if (el && el.isContentEditable) {
                      var sel = window.getSelection();
                      if (act === 'backspace' || act === 'delete') {
                        document.execCommand(act === 'backspace' ? 'delete' : 'forwardDelete');
                      } else if (sel) {
                        sel.modify(extend ? 'extend' : 'move', act === 'left' || act === 'up' || act === 'home' ? 'backward' : 'forward',
                          act === 'up' || act === 'down' ? 'line' : (act === 'home' || act === 'end' ? 'lineboundary' : 'character'));
                      }
                    } else {
                      if (act === 'down') window.scrollBy(0, 60);
                      else if (act === 'up') window.scrollBy(0, -60);
                      else if (act === 'home') window.scrollTo(0, 0);
                      else if (act === 'end') window.scrollTo(0, document.body.scrollHeight);
                    }
                  } catch (err) {}
                })();
                """.formatted(action, selecting);
        frame.executeJavaScript(script, frame.getURL(), 0);
    }

    public void onKeyReleased(KeyEvent event) {
        if (browser != null) {
            browser.onKeyReleased(event);
        }
    }

    public void onCharTyped(CharacterEvent event) {
        if (browser != null) {
            browser.onCharTyped(event);
        }
    }

    public void setInputFocus(boolean focused) {
        // The flag is set even with no browser, so resume() can restore focus later.
        inputFocused = focused;
        if (browser != null) {
            browser.setFocus(focused);
        }
    }

    public boolean hasInputFocus() {
        return inputFocused;
    }

    // --- Zoom controls ---------------------------------------------------

    /**
     * Increases the page zoom by one step, clamped at {@value #ZOOM_MAX}.
     */
    public void zoomIn() {
        setZoom(zoomLevel + ZOOM_STEP);
    }

    /**
     * Decreases the page zoom by one step, clamped at {@value #ZOOM_MIN}.
     */
    public void zoomOut() {
        setZoom(zoomLevel - ZOOM_STEP);
    }

    /** Resets the page zoom back to 100%. */
    public void zoomReset() {
        setZoom(1.0);
    }

    /**
     * Sets the page zoom (1.0 = 100%), clamped to the supported range, and
     * applies it to the Chromium instance.
     */
    public void setZoom(double zoom) {
        // Example: a request of 5.0 is clamped to 3.0.
        zoomLevel = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
        CefBrowser cef = cef();
        // While suspended only the field changes; resume() calls setZoom again to apply it.
        // Conversion examples: 1.0 gives level 0, 1.44 gives 2, 0.25 gives about -7.6 and 3.0
        // about 6.0.
        if (!suspended && cef != null) {
            // Chromium zoom levels are logarithmic with base 1.2; level 0 is 100%.
            cef.setZoomLevel(Math.log(zoomLevel) / Math.log(1.2));
        }
    }

    public double getZoom() {
        return zoomLevel;
    }

    // --- In-page find-on-page controls ----------------------------------

    /**
     * Highlights matches for {@code searchText} in the page. {@code forward}
     * controls which direction is searched and {@code findNext} jumps to the
     * next match (mirroring the {@code findNext} flag of Chromium's API).
     */
    public void find(String searchText, boolean forward, boolean findNext) {
        CefBrowser cef = cef();
        // An empty search is ignored; a null searchText throws.
        if (suspended || cef == null || searchText.isEmpty()) {
            return;
        }
        // The third argument is Chromium's matchCase flag, so searches are case-insensitive.
        cef.find(searchText, forward, false, findNext);
    }

    public int getFindMatchCount() {
        return findMatchCount;
    }

    public int getFindActiveMatch() {
        return findActiveMatch;
    }

    /** Clears any active search highlights and ends the current find session. */
    public void stopFind() {
        CefBrowser cef = cef();
        if (suspended || cef == null) {
            return;
        }
        // Passing true also clears the current match selection in the page.
        cef.stopFinding(true);
    }

    public boolean isIncognito() {
        return incognito;
    }

    public void markActive() {
        lastActiveAtMillis = System.currentTimeMillis();
    }

    public long idleMillis() {
        // Uses wall-clock time, so a system clock change can shift the result.
        return System.currentTimeMillis() - lastActiveAtMillis;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Releases the native Chromium resources for this tab while keeping the
     * last URL so the page can be restored when focused again.
     */
    public void suspend(Function<String, MCEFBrowser> browserFactory) {
        // Repeat calls return early and keep the first factory and URL.
        if (suspended) {
            return;
        }
        this.browserFactory = browserFactory;
        // The URL must be read before suspended is set, because getUrl() switches to suspendedUrl
        // once the flag is true.
        suspendedUrl = getUrl();
        LOGGER.debug("Suspending idle tab {} ({}) to reclaim memory", id, suspendedUrl);
        try {
            if (browser != null) {
                // A failure while closing is logged, and the reference is cleared anyway so the
                // tab still counts as suspended.
                browser.close();
            }
        } catch (Exception e) {
            LOGGER.warn("Error closing browser during suspend for tab {}", id, e);
        }
        browser = null;
        suspended = true;
    }

    /**
     * Recreates the MCEF browser after a {@link #suspend} and navigates to the
     * prior page.
     */
    public void resume() {
        if (!suspended) {
            return;
        }
        LOGGER.debug("Resuming suspended tab {} at {}", id, suspendedUrl);
        // The factory given to suspend() receives the saved URL. The early return above means this
        // only runs after a suspend, when the factory has been set.
        browser = browserFactory.apply(suspendedUrl);
        // The handlers on the closed browser are gone, so the new one needs its own.
        attachHandlers(browser);
        suspended = false;
        markActive();
        // Runs after suspended is cleared so the stored zoom reaches the new Chromium instance.
        setZoom(zoomLevel);
        if (inputFocused) {
            browser.setFocus(true);
        }
    }

    public void close() {
        // Safe to call twice. It does not set suspended, so afterwards getUrl() returns
        // about:blank and no texture is available.
        if (browser == null) {
            return;
        }
        try {
            browser.close();
        } catch (Exception e) {
            LOGGER.warn("Error closing browser tab {}", id, e);
        }
        browser = null;
    }

    /**
     * Marks the tab as active when it becomes visible.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            markActive();
        }
    }

    // --- Accessors ------------------------------------------------------

    public UUID getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        // While suspended the saved URL is reported, so the tab bar keeps showing the page that
        // will be restored.
        if (suspended) {
            return suspendedUrl;
        }
        CefBrowser cef = cef();
        return cef != null ? cef.getURL() : "about:blank";
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCrashed() {
        return crashed;
    }

    void markCrashed() {
        crashed = true;
    }

    /**
     * Raw GPU texture view produced by MCEF, or null while the tab is
     * suspended or closed.
     */
    public GpuTextureView getTextureView() {
        // Null while suspended or closed; hasFrame() relies on this to skip drawing.
        return suspended || browser == null ? null : browser.getTextureView();
    }

    /**
     * True when a texture view is available.
     */
    public boolean hasFrame() {
        return getTextureView() != null;
    }
}
