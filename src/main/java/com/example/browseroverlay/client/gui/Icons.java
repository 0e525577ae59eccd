/*
 * Draws small pixel-art toolbar icons out of one-pixel rectangle fills on the given graphics.
 * Private primitives (single pixel, inclusive horizontal and vertical runs, Bresenham line,
 * rectangle outline, midpoint circle) are combined by the package-level icon methods. Each icon
 * method takes the top-left corner x,y and a square size s, and places its strokes at integer
 * fractions of s. No state is kept, so icons can be drawn in any order.
 */
package com.example.browseroverlay.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class Icons {
    private Icons() {}

    private static void px(GuiGraphicsExtractor g, int x, int y, int color) {
        // fill treats the right and bottom edges as exclusive, so adding 1 covers exactly one
        // pixel.
        g.fill(x, y, x + 1, y + 1, color);
    }

    private static void hLine(GuiGraphicsExtractor g, int x1, int x2, int y, int color) {
        // Endpoints are swapped so callers may pass them in either order; the run includes both
        // ends, e.g. x1=5, x2=3 fills columns 3 to 5.
        if (x2 < x1) { int t = x1; x1 = x2; x2 = t; }
        g.fill(x1, y, x2 + 1, y + 1, color);
    }

    private static void vLine(GuiGraphicsExtractor g, int x, int y1, int y2, int color) {
        if (y2 < y1) { int t = y1; y1 = y2; y2 = t; }
        g.fill(x, y1, x + 1, y2 + 1, color);
    }

    /**
     * Integer Bresenham line that plots both endpoints. For (0,0) to (3,1): dx=3, dy=1, err=2, and
     * it plots (0,0), (1,0), (2,1), (3,1), stepping y only when 2*err drops below dx.
     */
    private static void line(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, int color) {
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            px(g, x0, y0, color);
            // Returns only after the end pixel is plotted, so a zero-length line still draws one
            // pixel.
            if (x0 == x1 && y0 == y1) return;
            int e2 = err << 1;
            if (e2 > -dy) { err -= dy; x0 += sx; }
            if (e2 < dx) { err += dx; y0 += sy; }
        }
    }

    /**
     * The runs are inclusive, so the outline covers the right column and bottom row too.
     */
    private static void strokeRect(GuiGraphicsExtractor g, int left, int top, int right, int bottom, int color) {
        hLine(g, left, right, top, color);
        hLine(g, left, right, bottom, color);
        vLine(g, left, top, bottom, color);
        vLine(g, right, top, bottom, color);
    }

    /**
     * Midpoint circle: one octant is walked and mirrored eight ways. For r=3, d starts at -2 and
     * the octant pixels are (3,0), (3,1), (2,2), after which x drops to 1 and the loop ends.
     */
    private static void circle(GuiGraphicsExtractor g, int cx, int cy, int r, int color) {
        int x = r;
        int y = 0;
        int d = 1 - r;
        while (x >= y) {
            px(g, cx + x, cy + y, color); px(g, cx + y, cy + x, color);
            px(g, cx - y, cy + x, color); px(g, cx - x, cy + y, color);
            px(g, cx - x, cy - y, color); px(g, cx - y, cy - x, color);
            px(g, cx + y, cy - x, color); px(g, cx + x, cy - y, color);
            y++;
            if (d < 0) {
                d += 2 * y + 1;
            } else {
                x--;
                d += 2 * (y - x) + 1;
            }
        }
    }

    /**
     * Left-pointing chevron whose tip is at (cx - a/2, cy); for s=12, a=4, so the strokes run from
     * (cx+2, cy-4) to the tip and on to (cx+2, cy+4).
     */
    static void back(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        int a = s / 3;
        line(g, cx + a / 2, cy - a, cx - a / 2, cy, color);
        line(g, cx - a / 2, cy, cx + a / 2, cy + a, color);
    }

    static void forward(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        int a = s / 3;
        line(g, cx - a / 2, cy - a, cx + a / 2, cy, color);
        line(g, cx + a / 2, cy, cx - a / 2, cy + a, color);
    }

    static void reload(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        // Radius is at least 3 so small sizes still draw a ring with room for the arrow.
        int r = Math.max(3, s / 3);
        circle(g, cx, cy, r, color);
        int tipX = cx + r;
        int tipY = cy - r + 1;
        // Two 3-pixel strokes from (cx+r, cy-r+1), one leftward and one downward, form the
        // arrowhead on the ring.
        line(g, tipX, tipY, tipX - 3, tipY, color);
        line(g, tipX, tipY, tipX, tipY + 3, color);
    }

    /**
     * For s=16: cx=x+8, top=y+4, bottom=y+12 and half=5, so the roof falls to y+9 at x+3 and x+13.
     * The walls then stand one pixel inside, at x+4 and x+12.
     */
    static void home(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int top = y + s / 4;
        int bottom = y + s - s / 4;
        int half = s / 3;
        line(g, cx, top, cx - half, top + half, color);
        line(g, cx, top, cx + half, top + half, color);
        int left = cx - half + 1;
        int right = cx + half - 1;
        vLine(g, left, top + half, bottom, color);
        vLine(g, right, top + half, bottom, color);
        hLine(g, left, right, bottom, color);
    }

    static void settings(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int left = x + s / 5;
        int right = x + s - s / 5;
        int[] ys = { y + s / 4, y + s / 2, y + s - s / 4 };
        int[] knobs = {
            left + (right - left) * 2 / 3,
            left + (right - left) / 3,
            left + (right - left) * 2 / 3
        };
        for (int i = 0; i < 3; i++) {
            hLine(g, left, right, ys[i], color);
            // A 3x3 knob centred on the track point, because fill's far edges are exclusive.
            g.fill(knobs[i] - 1, ys[i] - 1, knobs[i] + 2, ys[i] + 2, color);
        }
    }

    static void split(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int left = x + s / 5;
        int top = y + s / 5;
        int right = x + s - s / 5;
        int bottom = y + s - s / 5;
        strokeRect(g, left, top, right, bottom, color);
        vLine(g, (left + right) / 2, top, bottom, color);
    }

    static void pip(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int left = x + s / 6;
        int top = y + s / 6;
        int right = x + s - s / 6;
        int bottom = y + s - s / 6;
        strokeRect(g, left, top, right, bottom, color);
        int iLeft = right - (right - left) / 2;
        int iTop = bottom - (bottom - top) / 2;
        // Fills the bottom-right quarter, leaving a one-pixel gap before the outline on the right
        // and bottom.
        g.fill(iLeft, iTop, right - 1, bottom - 1, color);
    }

    static void close(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int p = s / 4;
        line(g, x + p, y + p, x + s - p, y + s - p, color);
        line(g, x + s - p, y + p, x + p, y + s - p, color);
    }

    static void plus(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        int a = s / 4;
        hLine(g, cx - a, cx + a, cy, color);
        vLine(g, cx, cy - a, cy + a, color);
    }

    static void minus(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        int a = s / 4;
        hLine(g, cx - a, cx + a, cy, color);
    }

    static void expand(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        // Inset of a quarter of the size on every side; the 3-pixel corner marks sit at both ends
        // of the diagonal.
        int p = s / 4;
        int left = x + p;
        int top = y + p;
        int right = x + s - p;
        int bottom = y + s - p;
        line(g, left, top, left + 3, top, color);
        line(g, left, top, left, top + 3, color);
        line(g, right, bottom, right - 3, bottom, color);
        line(g, right, bottom, right, bottom - 3, color);
        line(g, left, top, right, bottom, color);
    }

    static void globe(GuiGraphicsExtractor g, int x, int y, int s, int color) {
        int cx = x + s / 2;
        int cy = y + s / 2;
        int r = Math.max(3, s / 3);
        circle(g, cx, cy, r, color);
        vLine(g, cx, cy - r, cy + r, color);
        hLine(g, cx - r, cx + r, cy, color);
        ellipseMeridian(g, cx, cy, r, color);
    }

    /**
     * Half-width is half the radius, at least 1. Each row y gets dx = rx*sqrt(1 - y²/r²), rounded
     * and plotted on both sides. For r=4, rx=2: row 0 gives 2, rows ±2 give round(1.73)=2, rows ±4
     * give 0.
     */
    private static void ellipseMeridian(GuiGraphicsExtractor g, int cx, int cy, int r, int color) {
        int rx = Math.max(1, r / 2);
        for (int y = -r; y <= r; y++) {
            double t = 1.0 - (double) (y * y) / (r * r);
            if (t < 0) continue;
            int dx = (int) Math.round(rx * Math.sqrt(t));
            px(g, cx + dx, cy + y, color);
            px(g, cx - dx, cy + y, color);
        }
    }
}
