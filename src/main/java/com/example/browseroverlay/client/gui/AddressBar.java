/*
 * Holds the address field's edit state between frames: focus() fills the buffer from the active
 * tab's URL with everything selected, keyPressed and charTyped edit it, and Enter passes the text
 * to the tab before unfocus() empties it. render both draws the field and stores its latest bounds
 * in x1..y2, so it must run each frame to keep them current. While unfocused, the buffer stays
 * empty and the field shows the live tab URL instead.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.browser.BrowserTab;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.lwjgl.glfw.GLFW;

/**
 * Editable URL field owned directly by the window (no widget focus system).
 * When focused it shows the editable URL with a caret and a highlighted "select all"
 * state; pressing Enter navigates the active tab.
 */
final class AddressBar {
    private final BrowserWindow window;
    private final StringBuilder text = new StringBuilder();
    private boolean focused = false;
    private boolean selectAll = false;
    /**
     * Insertion index into text, from 0 to text.length(); each edit below keeps it within that
     * range.
     */
    private int caret = 0;
    private int x1, y1, x2, y2;

    AddressBar(BrowserWindow window) {
        this.window = window;
    }

    void render(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int alpha, Theme theme) {
        this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
        Draw.fillRounded(graphics, x1, y1, x2, y2, 4, Theme.withAlpha(focused ? theme.fieldFocusBg : theme.fieldBg, alpha));
        Draw.strokeRounded(graphics, x1, y1, x2, y2, 4, focused
            ? Theme.withAlpha(theme.accent, alpha) : Theme.scaleAlpha(theme.border, alpha / 255.0F));

        int textColor = theme.light ? 0xFF1A1D21 : 0xFFE8EAED;

        // Leading globe glyph.
        int iconColor = Theme.withAlpha(theme.mutedTextColor, alpha);
        Icons.globe(graphics, x1 + 4, (y1 + y2) / 2 - 4, 9, iconColor);
        int textX = x1 + 16;

        // An empty, unfocused field shows the active tab's URL, so the bar follows navigation
        // without copying the URL into the buffer.
        String display = text.length() == 0 && !focused
            ? currentUrlOrPlaceholder()
            : text.toString();

        // When not focused, empty and without a tab, the placeholder is drawn in the muted colour.
        boolean showingPlaceholder = text.length() == 0 && !focused && this.window.getActiveTab() == null;

        int baseline = (y1 + y2) / 2 - 4;

        // Selection highlight across the whole text when select-all is active.
        if (focused && selectAll && text.length() > 0) {
            int selW = Ui.textWidth(display);
            // The highlight stops 4 pixels short of the right edge, so a long URL's highlight does
            // not spill past the field.
            graphics.fill(textX - 1, y1 + 2, textX + Math.min(x2 - textX - 4, selW) + 1, y2 - 2,
                Theme.withAlpha(theme.accent, alpha / 3));
        }

        graphics.text(Ui.font(), display, textX, baseline,
            showingPlaceholder ? iconColor : Theme.withAlpha(textColor, alpha), false);

        if (focused && !selectAll) {
            int caretPx = Ui.caretX(text.toString(), caret);
            // The caret is pinned 3 pixels inside the right edge, so it stays visible even when
            // the text is wider than the field.
            int cx = Math.min(textX + caretPx, x2 - 3);
            graphics.fill(cx, y1 + 3, cx + 1, y2 - 3, Theme.withAlpha(theme.accent, alpha));
        }
    }

    private String currentUrlOrPlaceholder() {
        BrowserTab tab = window.getActiveTab();
        return tab != null ? tab.getUrl() : "Search or enter address";
    }

    void focus() {
        focused = true;
        BrowserTab tab = window.getActiveTab();
        text.setLength(0);
        if (tab != null) {
            text.append(tab.getUrl());
        }
        caret = text.length();
        selectAll = true;
    }

    void unfocus() {
        focused = false;
        selectAll = false;
        text.setLength(0);
        caret = 0;
    }

    boolean isFocused() {
        return focused;
    }

    boolean keyPressed(int keyCode, int modifiers) {
        // Enter and Escape act whether or not the bar is focused; Enter with no active tab still
        // unfocuses without navigating.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            BrowserTab tab = window.getActiveTab();
            if (tab != null) {
                tab.navigate(text.toString());
            }
            unfocus();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            unfocus();
            return true;
        }

        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;

        // Ctrl+A — select all.
        if (ctrl && keyCode == GLFW.GLFW_KEY_A) {
            // On an empty buffer Ctrl+A leaves selection off, so the next render draws a caret
            // rather than an empty highlight.
            selectAll = text.length() > 0;
            caret = text.length();
            return true;
        }

        // Navigation keys clear select-all and move the caret.
        if (keyCode == GLFW.GLFW_KEY_LEFT) {
            // With everything selected, Left and Right collapse the selection to the start or end
            // instead of moving one step.
            if (selectAll) { selectAll = false; caret = 0; }
            else if (caret > 0) caret--;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_RIGHT) {
            if (selectAll) { selectAll = false; caret = text.length(); }
            else if (caret < text.length()) caret++;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_HOME || keyCode == GLFW.GLFW_KEY_UP) {
            selectAll = false;
            caret = 0;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_END || keyCode == GLFW.GLFW_KEY_DOWN) {
            selectAll = false;
            caret = text.length();
            return true;
        }

        // Backspace / Delete.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace removes the character before the caret: text "abc" with caret 2 becomes
            // "ac" with caret 1; a full selection empties the whole buffer.
            if (selectAll) { text.setLength(0); caret = 0; selectAll = false; }
            else if (caret > 0) { text.deleteCharAt(caret - 1); caret--; }
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE) {
            if (selectAll) { text.setLength(0); caret = 0; selectAll = false; }
            else if (caret < text.length()) text.deleteCharAt(caret);
            return true;
        }

        // Keys not handled above count as consumed only while the bar is focused.
        return focused;
    }

    boolean charTyped(char typed) {
        if (!focused) {
            return false;
        }
        // Typing over a selection replaces it: selected "abc" plus 'x' leaves "x" with caret 1.
        if (selectAll) {
            text.setLength(0);
            caret = 0;
            selectAll = false;
        }
        text.insert(caret, typed);
        caret++;
        return true;
    }
}
