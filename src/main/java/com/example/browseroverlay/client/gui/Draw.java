package com.example.browseroverlay.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Rounded-rect primitives built from stacked {@code fill} strips; no shader or clip needed.
 */
final class Draw {
    /**
     * Static helpers only.
     */
    private Draw() {
    }

    /** Horizontal inset for a row at distance {@code row} (from the top edge) of a radius-{@code radius} corner. */
    private static int inset(int radius, int row) {
        // Samples a circle of the given radius to find each row's inset. Example: radius 4 gives
        // insets 1, 1, 0, 0 for rows 0 to 3.
        double dy = radius - 1 - row;
        return (int) Math.round(radius - Math.sqrt(Math.max(0.0, (double) radius * radius - dy * dy)));
    }

    static void fillRounded(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        radius = clampRadius(radius, x1, y1, x2, y2);
        if (radius <= 0) {
            graphics.fill(x1, y1, x2, y2, color);
            return;
        }
        // Full-width middle band first; the loop then adds the radius rows at the top and bottom.
        graphics.fill(x1, y1 + radius, x2, y2 - radius, color);
        for (int row = 0; row < radius; row++) {
            int inset = inset(radius, row);
            graphics.fill(x1 + inset, y1 + row, x2 - inset, y1 + row + 1, color);
            graphics.fill(x1 + inset, y2 - 1 - row, x2 - inset, y2 - row, color);
        }
    }

    /** Fill with only the TOP corners rounded (for headers that butt against content below). */
    static void fillRoundedTop(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        radius = clampRadius(radius, x1, y1, x2, y2);
        if (radius <= 0) {
            graphics.fill(x1, y1, x2, y2, color);
            return;
        }
        // The body runs to y2 because the bottom corners stay square.
        graphics.fill(x1, y1 + radius, x2, y2, color);
        for (int row = 0; row < radius; row++) {
            int inset = inset(radius, row);
            graphics.fill(x1 + inset, y1 + row, x2 - inset, y1 + row + 1, color);
        }
    }

    /**
     * Paint exterior-colour wedges over the BOTTOM corners of a rect, turning it into a
     * top-only rounded rect when drawn over an already-filled full-rounded rect.
     */
    static void maskBottomCorners(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        // Rows with zero inset have no wedge to paint.
        radius = clampRadius(radius, x1, y1, x2, y2);
        for (int row = 0; row < radius; row++) {
            int inset = inset(radius, row);
            if (inset <= 0) {
                continue;
            }
            int row0 = y2 - 1 - row;
            graphics.fill(x1, row0, x1 + inset, row0 + 1, color);
            graphics.fill(x2 - inset, row0, x2, row0 + 1, color);
        }
    }

    /**
     * Caps the radius at half the smaller side. Example: a 10x6 rect with radius 4 gets radius 3.
     * Inverted rects get 0.
     */
    private static int clampRadius(int radius, int x1, int y1, int x2, int y2) {
        return Math.max(0, Math.min(radius, Math.min((x2 - x1) / 2, (y2 - y1) / 2)));
    }

    static void strokeRounded(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        radius = clampRadius(radius, x1, y1, x2, y2);
        // Straight edges stop radius pixels short of each corner; the loop below draws the arcs.
        graphics.fill(x1 + radius, y1, x2 - radius, y1 + 1, color);
        graphics.fill(x1 + radius, y2 - 1, x2 - radius, y2, color);
        graphics.fill(x1, y1 + radius, x1 + 1, y2 - radius, color);
        graphics.fill(x2 - 1, y1 + radius, x2, y2 - radius, color);
        for (int row = 0; row < radius; row++) {
            int inset = inset(radius, row);
            // Only the outer edge pixel of each corner row — the interior is transparent.
            graphics.fill(x1 + inset, y1 + row, x1 + inset + 1, y1 + row + 1, color);
            graphics.fill(x2 - inset - 1, y1 + row, x2 - inset, y1 + row + 1, color);
            graphics.fill(x1 + inset, y2 - 1 - row, x1 + inset + 1, y2 - row, color);
            graphics.fill(x2 - inset - 1, y2 - 1 - row, x2 - inset, y2 - row, color);
        }
    }

    /** Soft drop shadow under a rounded rect: stacked translucent outlines. */
    static void dropShadow(GuiGraphicsExtractor graphics, int x1, int y1, int x2, int y2, int radius, int color) {
        strokeRounded(graphics, x1 + 1, y1 + 2, x2 + 1, y2 + 2, radius, color);
        // Second ring sits one pixel further out at half the alpha. Example: 0x40000000 becomes
        // 0x20000000. The unsigned shift keeps a high alpha byte from going negative.
        strokeRounded(graphics, x1 + 2, y1 + 3, x2 + 2, y2 + 3, radius, (color & 0x00FFFFFF) | (((color >>> 24) / 2) << 24));
    }
}
