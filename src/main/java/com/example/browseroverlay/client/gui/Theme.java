package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.config.OverlayConfig;

/**
 * The colour set used to paint an {@link OverlayScreen} frame, built from the configured
 * light/dark/custom preset and accent colour.
 */
public final class Theme {

    // --- Surfaces ---
    public final int windowBg;     // frame / panel fill
    public final int titleBarBg;   // tab bar
    public final int tabActiveBg;  // selected tab
    public final int tabInactiveBg;// idle tab
    public final int navBarBg;     // navigation bar

    // --- Foreground ---
    public final int textColor;       // primary text/icons
    public final int mutedTextColor;  // secondary text / hints / inactive icons

    // --- Interaction ---
    public final int accent;       // focus rings, selection, active indicators
    public final int hoverBg;      // control hover fill
    public final int pressedBg;    // control pressed/active fill
    public final int border;       // hairline outlines
    public final int shadow;       // drop shadow tint

    // --- Fields ---
    public final int fieldBg;      // text field fill
    public final int fieldFocusBg; // text field fill while focused

    /** Whether this is a light palette; decides which way the hover fill is blended. */
    public final boolean light;

    private Theme(int windowBg, int titleBarBg, int tabActiveBg, int tabInactiveBg, int navBarBg,
                  int textColor, int mutedTextColor, int accent, boolean light) {
        this.windowBg = windowBg;
        this.titleBarBg = titleBarBg;
        this.tabActiveBg = tabActiveBg;
        this.tabInactiveBg = tabInactiveBg;
        this.navBarBg = navBarBg;
        this.textColor = textColor;
        this.mutedTextColor = mutedTextColor;
        this.accent = accent;
        this.light = light;
        // Light palettes darken the nav bar 8% toward black for hover, dark ones lighten it 10%
        // toward white, so hover always contrasts with the bar.
        this.hoverBg = light ? blend(navBarBg, 0xFF000000, 0.08f) : blend(navBarBg, 0xFFFFFFFF, 0.10f);
        // Pressed fill moves 35% from the nav bar toward the accent, whatever the preset.
        this.pressedBg = blend(navBarBg, accent, 0.35f);
        this.border = light ? 0x22000000 : 0x33FFFFFF;
        this.shadow = 0x55000000;
        this.fieldBg = light ? 0xFFFFFFFF : 0xFF2A2A2A;
        this.fieldFocusBg = light ? 0xFFFFFFFF : 0xFF343434;
    }

    // ---------------------------------------------------------------- resolution + caching

    private static Theme cached;
    private static String cachedKey;

    /** Resolves the theme for {@code config}, rebuilding only when the preset/accent change. */
    public static Theme resolve(OverlayConfig config) {
        // One-entry cache keyed on the raw preset string and accent text; a null accent becomes
        // "null" in the key. Differently cased names get separate keys but build the same palette.
        String key = (config.theme == null ? "dark" : config.theme) + "|" + config.accentColor;
        // Only the most recent theme is kept, so alternating between two configs rebuilds every
        // call.
        if (cached == null || !key.equals(cachedKey)) {
            cached = build(config);
            cachedKey = key;
        }
        return cached;
    }

    private static Theme build(OverlayConfig config) {
        // A null, malformed or out-of-int-range accent falls back to the default blue.
        int accent = parseHex(config.accentColor, 0xFF3390FF);
        // Preset names match case-insensitively; a null or unknown name gets the dark palette.
        return switch (config.theme == null ? "dark" : config.theme.toLowerCase()) {
            case "light" -> new Theme(
                    0xFFF6F7F9,   // windowBg
                    0xFFECEEF1,   // titleBarBg
                    0xFFFFFFFF,   // tabActiveBg
                    0xFFDDE0E4,   // tabInactiveBg
                    0xFFEDEFF2,   // navBarBg
                    0xFF1A1D21,   // textColor
                    0xFF5A6069,   // mutedTextColor
                    accent,
                    true);
            case "custom" -> {
                // Derive a full palette from the accent so a single colour restyles everything.
                int base = 0xFF0E0F12;
                // Each surface keeps (1 − t) of the accent. Red 0xFF at t = 0.86 gives 255·0.14 +
                // 14·0.86 ≈ 47, so bars stay dark; the selected tab (t = 0.58) is the most tinted.
                yield new Theme(
                        blend(accent, base, 0.86f),
                        blend(accent, base, 0.93f),
                        blend(accent, base, 0.58f),
                        blend(accent, base, 0.90f),
                        blend(accent, base, 0.89f),
                        0xFFF4F5F7,   // textColor — accent-derived bars stay dark, so light text
                        0xFFB9BDC4,   // mutedTextColor
                        accent,
                        false);
            }
            default -> new Theme(
                    0xFF1B1D21,   // windowBg
                    0xFF141519,   // titleBarBg
                    0xFF2A2D33,   // tabActiveBg
                    0xFF17181C,   // tabInactiveBg
                    0xFF212327,   // navBarBg
                    0xFFF4F5F7,   // textColor
                    0xFF9BA1AA,   // mutedTextColor
                    accent,
                    false);
        };
    }

    /** Returns {@code color} with its alpha channel replaced by {@code alpha} (0–255). */
    public static int withAlpha(int color, int alpha) {
        // alpha is not masked, so it must be 0–255. Higher bits shift out, e.g. 256 yields alpha
        // 0.
        return (alpha << 24) | (color & 0x00FFFFFF);
    }

    /** Scales {@code color}'s existing alpha by {@code factor} (0–1). */
    public static int scaleAlpha(int color, float factor) {
        int a = (color >>> 24) & 0xFF;
        // factor is clamped to 0–1 and the result truncates, e.g. 0x55 (85) × 0.5 = 42.
        int scaled = (int) (a * Math.max(0f, Math.min(1f, factor)));
        return (scaled << 24) | (color & 0x00FFFFFF);
    }

    private static int parseHex(String hex, int fallback) {
        try {
            String s = hex.startsWith("#") ? hex.substring(1) : hex;
            // Any alpha digits in the input are overridden by the OR, so parsed colours are always
            // opaque.
            return 0xFF000000 | Integer.parseInt(s, 16);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Linearly blends two opaque ARGB colours by {@code t} (0 = a, 1 = b). */
    static int blend(int a, int b, float t) {
        // Alpha is ignored and each channel truncates toward zero. t = 0.5 between 0x00 and 0xFF
        // gives 0x7F.
        int r = (int) (((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return 0xFF000000 | (r << 16) | (g << 8) | bl;
    }
}
