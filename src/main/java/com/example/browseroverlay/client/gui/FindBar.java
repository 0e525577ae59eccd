/*
 * Keeps the find-in-page query and its caret while the bar is open, and re-runs the tab's search
 * on every edit so highlights follow the text as it is typed. Enter asks the tab for the next or
 * previous match, and Escape closes the bar and stops the search. Match counts arrive from outside
 * through reportResult and are only displayed here.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.browser.BrowserTab;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.lwjgl.glfw.GLFW;

/**
 * In-page find bar. The tab does the actual find + highlighting ({@link BrowserTab#find});
 * this owns only the query string, caret, open/closed state, and the last match report.
 */
final class FindBar {
    private final StringBuilder query = new StringBuilder();
    private boolean visible = false;
    private int caret = 0;
    /** -1 until the first result is reported. */
    private int matchCount = -1;
    private int currentMatch = -1;

    void open() {
        this.visible = true;
    }

    /**
     * Clears the query and caret so the next open starts empty; the match report is kept until the
     * next reportResult call.
     */
    void close(BrowserTab tab) {
        this.visible = false;
        this.query.setLength(0);
        this.caret = 0;
        if (tab != null) {
            tab.stopFind();
        }
    }

    boolean isVisible() {
        return this.visible;
    }

    void reportResult(int matchCount, int currentMatch) {
        this.matchCount = matchCount;
        this.currentMatch = currentMatch;
    }

    void render(GuiGraphicsExtractor graphics, int x, int y, int width, Theme theme, int alpha) {
        if (!this.visible) {
            return;
        }
        int h = 22;
        graphics.fill(x, y, x + width, y + h, Theme.withAlpha(theme.navBarBg, alpha));
        graphics.fill(x, y, x + width, y + 1, Theme.withAlpha(theme.accent, alpha));

        int textColor = theme.light ? 0xFF1A1D21 : 0xFFE8EAED;
        boolean empty = this.query.length() == 0;
        // An empty query shows the key hints in the muted colour and hides the caret.
        String label = empty ? "Find in page\u2026  (Enter = next, Shift+Enter = prev, Esc = close)"
            : this.query.toString();
        graphics.text(Ui.font(), label, x + 6, y + 7,
            empty ? Theme.withAlpha(theme.mutedTextColor, alpha) : Theme.withAlpha(textColor, alpha), false);
        if (!empty) {
            // The caret is kept at least 60 pixels from the right edge, leaving room for the match
            // count drawn there.
            int caretX = Math.min(x + 6 + Ui.caretX(this.query.toString(), this.caret), x + width - 60);
            graphics.fill(caretX, y + 5, caretX + 1, y + h - 5, Theme.withAlpha(theme.accent, alpha));
        }

        // The count shows as currentMatch/matchCount, for example 2/5, and stays blank until a
        // first report arrives; a report of zero matches shows as currentMatch/0.
        String countLabel = this.matchCount < 0 ? "" : this.currentMatch + "/" + this.matchCount;
        if (!countLabel.isEmpty()) {
            int cw = Ui.textWidth(countLabel);
            graphics.text(Ui.font(), countLabel, x + width - cw - 8, y + 7,
                Theme.withAlpha(theme.mutedTextColor, alpha), false);
        }
    }

    /** Returns true when the key was consumed by the find bar. */
    boolean keyPressed(BrowserTab tab, int keyCode, int modifiers) {
        if (!this.visible) {
            return false;
        }
        boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            close(tab);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            if (tab != null) {
                // findNext moves on from the current match; Shift flips the direction, giving
                // Shift+Enter = previous match.
                tab.find(this.query.toString(), !shift, true);
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            if (this.caret > 0) {
                this.caret--;
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            if (this.caret < this.query.length()) {
                this.caret++;
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_HOME) {
            this.caret = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END) {
            this.caret = this.query.length();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace at caret 0 changes nothing and starts no new search; otherwise the
            // shortened query is searched again at once.
            if (this.caret > 0) {
                this.query.deleteCharAt(this.caret - 1);
                this.caret--;
                if (tab != null) {
                    tab.find(this.query.toString(), true, true);
                }
            }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            if (this.caret < this.query.length()) {
                this.query.deleteCharAt(this.caret);
                if (tab != null) {
                    tab.find(this.query.toString(), true, true);
                }
            }
            return true;
        }
        // Any other key still returns true while the bar is open, so the bar claims every key
        // press while it is visible.
        return true;
    }

    boolean charTyped(BrowserTab tab, char typed) {
        if (!this.visible) {
            return false;
        }
        // Characters go in at the caret, not at the end: query "cat" with caret 1 and 'o' gives
        // "coat" and caret 2, followed by a fresh search.
        this.query.insert(this.caret, typed);
        this.caret++;
        if (tab != null) {
            tab.find(this.query.toString(), true, true);
        }
        return true;
    }
}
