/*
 * Builds a two-column settings screen whose widgets write straight into the shared OverlayConfig
 * as they change; the config is sanitized and saved only when onClose runs. init lays out rows
 * through addRow, which counts rows per column; those counts then place the bottom buttons and
 * size the panel drawn in extractRenderState. Two hotkey buttons switch the screen into a capture
 * mode where the next key press is stored in the config instead of being handled normally.
 * extractRenderState draws the backdrop, the labels and each widget from its own list.
 */
package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.config.OverlayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class SettingsScreen extends Screen {
    private static final int ROW_H = 24;
    private static final int LABEL_W = 84;
    private static final int CONTROL_W = 132;
    private static final int COL_GAP = 22;
    /**
     * Each column is 84 + 6 + 132 = 222 px wide, so the two-column panel is 2 * 222 + 22 = 466 px.
     */
    private static final int COL_W = LABEL_W + 6 + CONTROL_W;

    private final Screen returnTo;
    /**
     * Edits go straight into this object, so changes take effect before anything is saved.
     */
    private final OverlayConfig cfg = BrowserOverlayClient.getConfig();
    /**
     * Widgets that extractRenderState draws itself; the text labels beside each row are kept apart
     * in labels.
     */
    private final List<AbstractWidget> rendered = new ArrayList<>();
    private final List<Label> labels = new ArrayList<>();

    private Button modifierButton;
    private Button openKeyButton;

    // Two-column layout: panel origin and the number of rows used in each column.
    private int panelX, panelY, leftRows, rightRows;

    /** Set while the matching hotkey button waits for a key press. */
    private boolean capturingModifier = false;
    /**
     * At most one capture mode is active, because starting one clears the other.
     */
    private boolean capturingKey = false;

    private record Label(String text, int x, int y, int color) {}

    public SettingsScreen(Screen returnTo) {
        super(Component.literal("Browser Overlay Settings"));
        this.returnTo = returnTo;
    }

    @Override
    protected void init() {
        // init can run again (for example from rebuildWidgets), so the lists and row counters are
        // reset first to avoid duplicate rows.
        rendered.clear();
        labels.clear();
        leftRows = rightRows = 0;
        // Centres the 466-px panel, e.g. (640 - 466) / 2 = 87 on a 640-wide screen, and keeps it
        // at least 8 px from the left edge on narrow screens.
        panelX = Math.max(8, (width - (COL_W * 2 + COL_GAP)) / 2);
        panelY = 46;

        // Left: Controls + Browser.                  Right: Appearance + PiP.
        modifierButton = addRow(0, "Open: mod", cycleButton(modifierName(), b -> beginCaptureModifier()));
        openKeyButton = addRow(0, "Open: key", cycleButton(openKeyName(), b -> beginCaptureKey()));
        addRow(0, "Homepage", homepageBox());
        // Each slider is created from the current config value and writes back through its lambda;
        // float fields are narrowed from the slider's double.
        addRow(0, "Browser opac", slider(cfg.defaultOpacity, 0.10, 1.0, false, "Opacity", v -> cfg.defaultOpacity = (float) v));
        addRow(0, "Backdrop opac", slider(cfg.backdropOpacity, 0.0, 1.0, false, "Backdrop", v -> cfg.backdropOpacity = (float) v));
        addRow(0, "PiP see-thru", slider(cfg.pipOpacity, 0.15, 1.0, false, "PiP opacity", v -> cfg.pipOpacity = (float) v));
        addRow(0, "Default zoom", slider(cfg.defaultZoom, 0.25, 3.0, false, "Zoom", v -> cfg.defaultZoom = v));

        // Theme and corner buttons update their own label after cycling, since the value they show
        // lives only in the config.
        addRow(1, "Theme", cycleButton(themeName(), b -> { cycleTheme(); b.setMessage(Component.literal(themeName())); }));
        addRow(1, "Accent hex", accentBox());
        addRow(1, "Suspend min", slider(cfg.tabSuspendMinutes, 0, 120, true, "Suspend", v -> cfg.tabSuspendMinutes = (int) Math.round(v)));
        addRow(1, "PiP width", slider(cfg.pipWidth, 160, 960, true, "PiP W", v -> cfg.pipWidth = (int) Math.round(v)));
        addRow(1, "PiP height", slider(cfg.pipHeight, 100, 720, true, "PiP H", v -> cfg.pipHeight = (int) Math.round(v)));
        addRow(1, "PiP corner", cycleButton(cornerName(), b -> { cycleCorner(); b.setMessage(Component.literal(cornerName())); }));

        // Bottom buttons sit 12 px under the taller column; with seven left rows this is 46 + 7 *
        // 24 + 12 = 226.
        int bottom = panelY + Math.max(leftRows, rightRows) * ROW_H + 12;
        int bw = 120;
        // The two 120-px buttons straddle the screen centre with a 12-px gap between them.
        rendered.add(addRenderableWidget(Button.builder(Component.literal("Reset to defaults"),
                        b -> resetDefaults())
                .bounds(width / 2 - bw - 6, bottom, bw, 20).build()));
        rendered.add(addRenderableWidget(Button.builder(Component.literal("Done"),
                        b -> onClose())
                .bounds(width / 2 + 6, bottom, bw, 20).build()));
    }

    /** Adds a row in the left (0) or right (1) column, registering its label position. */
    private <T extends AbstractWidget> T addRow(int col, String label, T w) {
        // Post-increment gives this widget the current row index of its column and advances the
        // count for the next one.
        int row = col == 0 ? leftRows++ : rightRows++;
        int colX = panelX + col * (COL_W + COL_GAP);
        int rowY = panelY + row * ROW_H;
        w.setX(colX + LABEL_W + 6);
        w.setY(rowY);
        w.setWidth(CONTROL_W);
        // The label is offset 6 px down so its text lines up with the 20-px control beside it.
        labels.add(new Label(label, colX, rowY + 6, 0xFFDDDDDD));
        rendered.add(w);
        addRenderableWidget(w);
        return w;
    }

    private Button cycleButton(String initial, Button.OnPress onPress) {
        return Button.builder(Component.literal(initial), onPress).bounds(0, 0, CONTROL_W, 20).build();
    }

    private EditBox homepageBox() {
        EditBox box = new EditBox(font, 0, 0, CONTROL_W, 20, Component.literal("Homepage"));
        box.setMaxLength(512);
        box.setValue(cfg.homepage);
        // Blank input is ignored, so the config keeps its previous homepage until non-blank text
        // is entered, and surrounding spaces are trimmed.
        box.setResponder(s -> { if (s != null && !s.isBlank()) cfg.homepage = s.trim(); });
        return box;
    }

    private EditBox accentBox() {
        EditBox box = new EditBox(font, 0, 0, CONTROL_W, 20, Component.literal("Accent"));
        // Input is limited to 9 characters, and as with the homepage, blank text leaves the stored
        // colour unchanged.
        box.setMaxLength(9);
        box.setValue(cfg.accentColor);
        box.setResponder(s -> { if (s != null && !s.isBlank()) cfg.accentColor = s.trim(); });
        return box;
    }

    private Slider slider(double initial, double min, double max, boolean integer, String label, DoubleConsumer apply) {
        return new Slider(initial, min, max, integer, label, apply);
    }

    private void beginCaptureModifier() {
        capturingModifier = true;
        capturingKey = false;
        modifierButton.setMessage(Component.literal("Press a key (Esc = none)"));
    }

    private void beginCaptureKey() {
        capturingKey = true;
        capturingModifier = false;
        openKeyButton.setMessage(Component.literal("Press a key…"));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape stores -1 for the modifier, which keyName shows as "None"; for the main key
        // Escape cancels and keeps the old value. Both paths return true, so Escape does not reach
        // super and close the screen while capturing.
        if (capturingModifier) {
            int code = event.key();
            cfg.hotkeyModifier = (code == GLFW.GLFW_KEY_ESCAPE) ? -1 : code;
            capturingModifier = false;
            modifierButton.setMessage(Component.literal(modifierName()));
            return true;
        }
        if (capturingKey) {
            int code = event.key();
            if (code != GLFW.GLFW_KEY_ESCAPE) cfg.hotkeyKey = code;
            capturingKey = false;
            openKeyButton.setMessage(Component.literal(openKeyName()));
            return true;
        }
        return super.keyPressed(event);
    }

    private void cycleTheme() {
        // Cycles dark, light, custom and back to dark; a null theme is treated as dark and any
        // other value restarts at dark.
        cfg.theme = switch (cfg.theme == null ? "dark" : cfg.theme) {
            case "dark" -> "light";
            case "light" -> "custom";
            default -> "dark";
        };
    }

    private void cycleCorner() {
        // Cycles bottom-right, bottom-left, top-left, top-right; null or unknown values restart at
        // bottom-right.
        cfg.pipCorner = switch (cfg.pipCorner == null ? "bottom-right" : cfg.pipCorner) {
            case "bottom-right" -> "bottom-left";
            case "bottom-left" -> "top-left";
            case "top-left" -> "top-right";
            default -> "bottom-right";
        };
    }

    private String themeName() { return "Theme: " + (cfg.theme == null ? "dark" : cfg.theme); }
    private String cornerName() { return cfg.pipCorner == null ? "bottom-right" : cfg.pipCorner; }
    private String modifierName() { return "Mod: " + keyName(cfg.hotkeyModifier); }
    private String openKeyName() { return "Key: " + keyName(cfg.hotkeyKey); }

    private void resetDefaults() {
        // A fresh OverlayConfig supplies the defaults, which are copied field by field so the
        // existing cfg object is updated in place.
        OverlayConfig d = new OverlayConfig();
        cfg.hotkeyModifier = d.hotkeyModifier;
        cfg.hotkeyKey = d.hotkeyKey;
        cfg.homepage = d.homepage;
        cfg.defaultOpacity = d.defaultOpacity;
        cfg.backdropOpacity = d.backdropOpacity;
        cfg.pipOpacity = d.pipOpacity;
        cfg.defaultZoom = d.defaultZoom;
        cfg.theme = d.theme;
        cfg.accentColor = d.accentColor;
        cfg.tabSuspendMinutes = d.tabSuspendMinutes;
        cfg.pipWidth = d.pipWidth;
        cfg.pipHeight = d.pipHeight;
        cfg.pipCorner = d.pipCorner;
        capturingModifier = capturingKey = false;
        // Re-runs init so every widget is rebuilt showing the restored values.
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // Sanitize and persist the config; edits were already applied to it live.
        cfg.sanitize();
        // sanitize runs before save so the written file holds the corrected values.
        cfg.save();
        minecraft.setScreen(returnTo);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC8000000);
        int panelW = COL_W * 2 + COL_GAP;
        // Adds 28 px below the button row for the footer text, so with the 226 above the footer
        // sits at 254 and the panel ends at 268.
        int bottom = panelY + Math.max(leftRows, rightRows) * ROW_H + 12 + 28;
        Draw.fillRounded(graphics, panelX - 12, 16, panelX + panelW + 12, bottom + 14, 8, 0xF01A1A1A);
        graphics.centeredText(font, "Browser Overlay — Settings", width / 2, 24, 0xFFFFFFFF);
        for (Label label : labels) {
            graphics.text(font, label.text(), label.x(), label.y(), label.color(), false);
        }
        for (AbstractWidget w : rendered) {
            w.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        graphics.centeredText(font, "Changes apply live • saved on Done • also in config/browseroverlay.json",
                width / 2, bottom, 0xFF888888);
    }

    @Override public boolean isPauseScreen() { return false; }

    /** Human-readable name for a GLFW key code (best-effort, common keys). */
    private static String keyName(int code) {
        // Values of zero or below, including the -1 stored for "no modifier", read as "None".
        if (code <= 0) return "None";
        // Letters, digits and function keys are contiguous code ranges, so the name comes from the
        // offset: GLFW_KEY_A + 2 gives "C" and GLFW_KEY_F1 + 4 gives "F5".
        if (code >= GLFW.GLFW_KEY_A && code <= GLFW.GLFW_KEY_Z) return String.valueOf((char) ('A' + (code - GLFW.GLFW_KEY_A)));
        if (code >= GLFW.GLFW_KEY_0 && code <= GLFW.GLFW_KEY_9) return String.valueOf((char) ('0' + (code - GLFW.GLFW_KEY_0)));
        if (code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25) return "F" + (1 + (code - GLFW.GLFW_KEY_F1));
        return switch (code) {
            case GLFW.GLFW_KEY_SPACE -> "Space";
            case GLFW.GLFW_KEY_ENTER -> "Enter";
            case GLFW.GLFW_KEY_TAB -> "Tab";
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
            case GLFW.GLFW_KEY_BACKSLASH -> "\\";
            case GLFW.GLFW_KEY_EQUAL -> "=";
            case GLFW.GLFW_KEY_MINUS -> "-";
            case GLFW.GLFW_KEY_LEFT_ALT -> "L-Alt";
            case GLFW.GLFW_KEY_RIGHT_ALT -> "R-Alt";
            case GLFW.GLFW_KEY_LEFT_CONTROL -> "L-Ctrl";
            case GLFW.GLFW_KEY_RIGHT_CONTROL -> "R-Ctrl";
            case GLFW.GLFW_KEY_LEFT_SHIFT -> "L-Shift";
            case GLFW.GLFW_KEY_RIGHT_SHIFT -> "R-Shift";
            case GLFW.GLFW_KEY_LEFT_SUPER -> "L-Super";
            case GLFW.GLFW_KEY_RIGHT_SUPER -> "R-Super";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CapsLock";
            default -> "Key " + code;
        };
    }

    /**
     * Slider whose value maps {@code min..max} onto the track; the label refreshes from the real
     * value. {@code integer} rounds the displayed/applied number. Applying it writes into the live
     * config immediately (via the {@code apply} callback), so nothing waits for {@code onClose()}.
     */
    private final class Slider extends AbstractSliderButton {
        private final double min;
        private final double max;
        private final boolean integer;
        private final String label;
        private final DoubleConsumer apply;

        Slider(double initial, double min, double max, boolean integer, String label, DoubleConsumer apply) {
            // The base slider works on a 0..1 fraction, so the initial value is normalised before
            // being passed up.
            super(0, 0, CONTROL_W, 20, Component.empty(), normalize(initial, min, max));
            this.min = min;
            this.max = max;
            this.integer = integer;
            this.label = label;
            this.apply = apply;
            updateMessage();
        }

        private static double normalize(double value, double min, double max) {
            // An empty or inverted range returns 0 instead of dividing by zero or a negative span;
            // otherwise the value is clamped to the track, e.g. 480 in 160..960 gives 0.4.
            if (max <= min) return 0;
            return Math.max(0.0, Math.min(1.0, (value - min) / (max - min)));
        }

        private double actual() {
            // Maps the fraction back to the range: 0.4 in 160..960 gives 160 + 0.4 * 800 = 480,
            // rounded when integer is set.
            double v = min + this.value * (max - min);
            return integer ? Math.round(v) : v;
        }

        @Override
        protected void updateMessage() {
            double v = actual();
            // Integer sliders show whole numbers and the others show two decimals.
            String num = integer ? String.valueOf((long) v) : String.format("%.2f", v);
            setMessage(Component.literal(label + ": " + num));
        }

        @Override
        protected void applyValue() {
            // The same value shown in the label is what gets written into the config.
            apply.accept(actual());
        }
    }
}
