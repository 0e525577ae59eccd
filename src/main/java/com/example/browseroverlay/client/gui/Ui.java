package com.example.browseroverlay.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Small, theme-aware UI primitives shared by the overlay's window chrome: hit-testable control
 * geometry with a hover/pressed state machine, state-based colouring, and a deferred tooltip
 * layer drawn on top of everything else.
 */
final class Ui {

    private Ui() {
    }

    // ---------------------------------------------------------------- control geometry + state

    /** Interaction state of a control. */
    enum State { IDLE, HOVER, PRESSED }

    /** Hit-testable rectangle. Holds the control's frame; widgets tint themselves by {@link State}. */
    record Box(int x, int y, int w, int h) {
        boolean contains(double mx, double my) {
            // Right and bottom edges are exclusive, so boxes that share an edge never both claim a
            // pixel.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }

        int cx() {
            // Integer division puts the centre of an odd width one pixel left of the middle.
            return x + w / 2;
        }

        int cy() {
            return y + h / 2;
        }
    }

    /** Resolves the visual {@link State} for a control given the cursor and an explicit active flag. */
    static State stateFor(Box box, double mouseX, double mouseY, boolean active) {
        // The active flag matters only under the cursor; an active control with the cursor outside
        // reads IDLE.
        if (!box.contains(mouseX, mouseY)) return State.IDLE;
        return active ? State.PRESSED : State.HOVER;
    }

    /** Fills a subtle hover/pressed rounded background for the given {@link State} (idle paints nothing). */
    static void buttonBg(GuiGraphicsExtractor graphics, Box box, State state, Theme theme, int alpha) {
        int base;
        switch (state) {
            case HOVER -> base = Theme.withAlpha(theme.hoverBg, alpha);
            case PRESSED -> base = Theme.withAlpha(theme.pressedBg, alpha);
            // Idle draws nothing, leaving the surface underneath visible.
            default -> {
                return;
            }
        }
        Draw.fillRounded(graphics, box.x, box.y, box.x + box.w, box.y + box.h, 3, base);
    }

    /** Foreground tint for control glyphs by {@link State}, with its alpha set to {@code alpha}. */
    static int iconColor(State state, Theme theme, int alpha) {
        int fg = switch (state) {
            case IDLE -> theme.mutedTextColor;
            case HOVER -> theme.textColor;
            case PRESSED -> theme.accent;
        };
        return Theme.withAlpha(fg, alpha);
    }

    // ---------------------------------------------------------------- text measuring helpers

    static Font font() {
        return Minecraft.getInstance().font;
    }

    /** Pixel width of {@code text} in the game font. */
    static int textWidth(String text) {
        return font().width(text);
    }

    /** Truncates {@code text} with an ellipsis so it fits within {@code maxWidth} pixels. */
    static String ellipsize(String text, int maxWidth) {
        Font f = font();
        if (text == null) {
            return "";
        }
        if (f.width(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "\u2026";
        int ellipsisWidth = f.width(ellipsis);
        // If not even the ellipsis fits, the result is empty rather than overflowing.
        if (maxWidth <= ellipsisWidth) {
            return "";
        }
        int end = text.length();
        // Drops one character at a time and re-measures each time. end can reach 0, leaving only
        // the ellipsis.
        while (end > 0 && f.width(text.substring(0, end)) + ellipsisWidth > maxWidth) {
            end--;
        }
        return text.substring(0, end) + ellipsis;
    }

    /** X offset of the caret after {@code charIndex} characters of {@code text} in the game font. */
    static int caretX(String text, int charIndex) {
        // Clamping keeps substring from throwing on a stale or out-of-range caret index.
        int clamped = Math.max(0, Math.min(charIndex, text.length()));
        return textWidth(text.substring(0, clamped));
    }

    // ---------------------------------------------------------------- tooltips
    //
    // Tooltips are queued while controls draw and flushed in one pass afterwards, so they sit on top.

    private record Tip(int x, int y, String text) {
    }

    /**
     * A single shared queue. Entries stay until flushTooltips runs, so it must be called each
     * frame that queues tips.
     */
    private static final List<Tip> TIPS = new ArrayList<>();

    /** Queues a tooltip anchored near ({@code x},{@code y}) to be drawn during {@link #flushTooltips}. */
    static void queueTooltip(int x, int y, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TIPS.add(new Tip(x, y, text));
    }

    /** Draws all queued tooltips, kept within the screen, then clears the queue. */
    static void flushTooltips(GuiGraphicsExtractor graphics, int screenWidth, int screenHeight) {
        if (TIPS.isEmpty()) {
            return;
        }
        Font f = font();
        for (Tip tip : TIPS) {
            int pad = 4;
            int w = f.width(tip.text()) + pad * 2;
            // Fixed height fits one line of text; multi-line tips are not laid out.
            int h = 12;
            int x = tip.x();
            // The tooltip sits 3px above the anchor. If that goes off the top, it flips to 6px
            // below.
            int y = tip.y() - h - 3;
            // Shift left first, then pin to 0, so a tip wider than the screen starts at the left
            // edge.
            if (x + w > screenWidth) {
                x = screenWidth - w;
            }
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = tip.y() + 6;
            }
            // Colours are fixed, not taken from the theme, so tooltips look the same in every
            // preset.
            Draw.fillRounded(graphics, x, y, x + w, y + h, 3, 0xF01B1D21);
            Draw.strokeRounded(graphics, x, y, x + w, y + h, 3, 0x40FFFFFF);
            graphics.text(f, tip.text(), x + pad, y + 2, 0xFFF4F5F7, false);
        }
        TIPS.clear();
    }
}
