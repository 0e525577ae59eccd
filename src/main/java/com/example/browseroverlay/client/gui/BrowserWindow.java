package com.example.browseroverlay.client.gui;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.browser.BrowserEngine;
import com.example.browseroverlay.client.browser.BrowserTab;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import org.lwjgl.glfw.GLFW;

/**
 * A movable, resizable browser window drawn on the overlay screen, holding
 * one or more {@link BrowserTab}s in a tabbed interface.
 *
 * <p>Responsive layout: width/height are kept within the parent screen's
 * bounds on every render, so shrinking the Minecraft window never leaves a
 * browser window clipped off-screen.
 */
public final class BrowserWindow {

    /** Drawn height of the draggable title bar (window drag region). */
    private static final int TITLE_BAR_HEIGHT = 28;
    private static final int TAB_STRIP_HEIGHT = 26;
    private static final int NAV_BAR_HEIGHT = 28;
    /** Total used by title bar + tab strip + nav bar (excluding the find bar when visible). */
    private static final int CHROME_HEIGHT = TITLE_BAR_HEIGHT + TAB_STRIP_HEIGHT + NAV_BAR_HEIGHT;
    /** Visual rounding radius of the window corners, in pixels. */
    private static final int CORNER_RADIUS = 8;
    /** Height of the optional find bar shown above the page content (Ctrl+F). */
    private static final int FIND_BAR_HEIGHT = 22;

    /** Size of the bottom-right resize hit area, in pixels. */
    private static final int RESIZE_CORNER = 16;
    /** A drag within this many pixels of the right/bottom edge resizes an axis. */
    private static final int RESIZE_EDGE = 5;

    private static final int MIN_WIDTH = 300;
    private static final int MIN_HEIGHT = 200;

    /** Square size of the title-bar icon buttons. */
    private static final int TITLE_BTN = 20;
    /** Square size of the nav-bar icon buttons. */
    private static final int NAV_BTN = 22;
    /** Width reserved for the "+" new-tab button in the tab strip. */
    private static final int NEW_TAB_W = 22;
    /** A tab's preferred maximum width; tabs shrink as more open. */
    private static final int MAX_TAB_W = 168;
    /** Size of a tab's ✕ close affordance. */
    private static final int TAB_CLOSE = 13;

    /**
     * Not final because setParentScreen can move the window to another screen.
     */
    private OverlayScreen parent;

    private final List<BrowserTab> tabs = new ArrayList<>();
    private int activeTabIndex = 0;

    private int x;
    private int y;
    private int width;
    private int height;

    private boolean dragging = false;
    private boolean resizing = false;
    private int resizeMode = 0; // bit0 = right edge, bit1 = bottom edge
    private double dragOffsetX;
    private double dragOffsetY;

    private final AddressBar addressBar = new AddressBar(this);
    private final FindBar findBar = new FindBar();

    /** Whether this window opens every tab in incognito / private mode. */
    private final boolean incognito;

    /**
     * Index of the tab shown in the right-hand split pane, or {@code -1} for
     * a single-view window. Only applies while it differs from the active tab.
     */
    private int splitTabIndex = -1;

    /**
     * Whichever tab last received input focus. When split view puts two pages
     * on screen the user picks the target by interacting with that pane (or a
     * tab). {@code null} falls back to the active tab.
     */
    private BrowserTab focusedInputTab;

    public BrowserWindow(OverlayScreen parent, String initialUrl, int x, int y, int width, int height) {
        this(parent, initialUrl, x, y, width, height, false);
    }

    public BrowserWindow(OverlayScreen parent, String initialUrl, int x, int y, int width, int height, boolean incognito) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.incognito = incognito;
        openTab(initialUrl);
    }

    /** Creates a window around an already-live tab. */
    public BrowserWindow(OverlayScreen parent, BrowserTab tab, int x, int y, int width, int height) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // A window built around an existing tab takes that tab's incognito mode, so later tabs
        // match it.
        this.incognito = tab.isIncognito();
        tabs.add(tab);
        setActiveTab(0);
    }

    public BrowserTab openTab(String url) {
        BrowserTab tab = BrowserEngine.get().createTab(url, paneWidth(), contentHeightPx(), true, incognito);
        // New tabs start at the configured default zoom.
        tab.setZoom(BrowserOverlayClient.getConfig().defaultZoom);
        tabs.add(tab);
        setActiveTab(tabs.size() - 1);
        syncContentSize();
        return tab;
    }

    /**
     * Adds an already-created tab as a new tab in this window and makes it
     * active.
     */
    public void adoptTab(BrowserTab tab) {
        tabs.add(tab);
        setActiveTab(tabs.size() - 1);
        syncContentSize();
    }

    /**
     * Puts the tab at the given index into the right-hand split pane; an
     * invalid index or the active tab's index turns split view off.
     */
    public void setSplitTab(int index) {
        // Split view never shows the active tab twice; an out-of-range index or the active index
        // turns it off.
        splitTabIndex = (index < 0 || index >= tabs.size() || index == activeTabIndex) ? -1 : index;
        syncTabVisibility();
        syncContentSize();
    }

    public void toggleSplitView() {
        if (splitTabIndex >= 0) {
            setSplitTab(-1);
        } else if (tabs.size() > 1) {
            // Splits with the next tab, wrapping around: with 3 tabs and the active tab at 2, the
            // split tab is 0.
            setSplitTab((activeTabIndex + 1) % tabs.size());
        }
    }

    public boolean isSplitView() {
        return splitTabIndex >= 0;
    }

    public void closeTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        // The engine closes the browser before the tab leaves the list. An emptied window asks the
        // parent to close it and skips index reconciliation.
        BrowserEngine.get().closeTab(tabs.get(index));
        tabs.remove(index);
        if (tabs.isEmpty()) {
            parent.closeWindow(this);
            return;
        }
        reconcileIndicesAfterRemoval(index);
    }

    /**
     * Removes a tab from this window <em>without</em> closing its live browser
     * — ownership has been transferred elsewhere (picture-in-picture).
     */
    private void detachTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        tabs.remove(index);
        if (tabs.isEmpty()) {
            parent.closeWindow(this);
            return;
        }
        reconcileIndicesAfterRemoval(index);
    }

    /**
     * Keeps active and split indices pointing at the same tabs after a removal. Removing a tab
     * left of the active one shifts the active index down. Removing the active tab itself keeps
     * the index, so the next tab to the right takes over, or the new last tab: with 5 tabs and
     * active 4, removing 4 leaves active 3. A removed split tab ends split view, and split view
     * also ends if it would now show the active tab.
     */
    private void reconcileIndicesAfterRemoval(int removedIndex) {
        if (removedIndex < activeTabIndex) {
            activeTabIndex--;
        }
        activeTabIndex = Math.max(0, Math.min(activeTabIndex, tabs.size() - 1));

        if (splitTabIndex == removedIndex) {
            splitTabIndex = -1;
        } else if (removedIndex < splitTabIndex) {
            splitTabIndex--;
        }
        if (splitTabIndex >= tabs.size() || splitTabIndex == activeTabIndex) {
            splitTabIndex = -1;
        }

        syncTabVisibility();
        syncContentSize();
    }

    private void setActiveTab(int index) {
        activeTabIndex = index;
        // Split view ends if it would now show the active tab.
        if (splitTabIndex == index) {
            splitTabIndex = -1;
        }
        syncTabVisibility();
        syncContentSize();
        // Follow the active tab until the user interacts with a split pane.
        focusInput(getActiveTab());
    }

    /** Gives input focus to the given tab (or none) and clears it on every other tab. */
    private void focusInput(BrowserTab tab) {
        focusedInputTab = tab;
        for (BrowserTab each : tabs) {
            each.setInputFocus(each == tab);
        }
    }

    /**
     * The tab currently receiving keyboard + (routed) mouse input — the last
     * interacted pane, falling back to the active tab.
     */
    private BrowserTab inputTarget() {
        // A remembered focus only counts while that tab is still on screen, as the active or split
        // pane. Otherwise keys go to the active tab.
        if (focusedInputTab != null && (focusedInputTab == getActiveTab() || focusedInputTab == getSplitTab())) {
            return focusedInputTab;
        }
        return getActiveTab();
    }

    /** Sends focus to the active tab. */
    public void focusActiveTabForInput() {
        focusInput(getActiveTab());
    }

    /**
     * Suspended tabs keep their visibility; only live browsers are shown or hidden.
     */
    private void syncTabVisibility() {
        for (int i = 0; i < tabs.size(); i++) {
            boolean shown = i == activeTabIndex || i == splitTabIndex;
            if (!tabs.get(i).isSuspended()) {
                tabs.get(i).setVisible(shown);
            }
        }
    }

    public BrowserTab getActiveTab() {
        return tabs.isEmpty() ? null : tabs.get(activeTabIndex);
    }

    public BrowserTab getSplitTab() {
        return (splitTabIndex >= 0 && splitTabIndex < tabs.size()) ? tabs.get(splitTabIndex) : null;
    }

    /** Top of the page-content area (below chrome and any visible find bar). */
    private int contentTop() {
        return y + CHROME_HEIGHT + (findBar.isVisible() ? FIND_BAR_HEIGHT : 0);
    }

    private int contentHeightPx() {
        // At least 1 px, so a browser is never sized to zero or a negative height when chrome and
        // find bar fill the window.
        return Math.max(1, height - CHROME_HEIGHT - (findBar.isVisible() ? FIND_BAR_HEIGHT : 0));
    }

    /** Width available to a single pane (each pane in split view is half the window). */
    private int paneWidth() {
        // Split view gives each pane half the width less one pixel, leaving a 2 px divider. With
        // width 801 the left pane is 400 and the right pane is 801 - 400 - 1 = 400, so odd widths
        // give the right pane the extra pixel.
        return splitTabIndex >= 0 ? Math.max(1, width / 2 - 1) : Math.max(1, width);
    }

    /**
     * Resizes each visible, non-suspended tab to match the area it occupies
     * on screen.
     */
    private void syncContentSize() {
        int contentHeight = contentHeightPx();
        BrowserTab activeTab = getActiveTab();
        if (activeTab != null && !activeTab.isSuspended()) {
            activeTab.resize(paneWidth(), contentHeight);
        }
        BrowserTab splitTab = getSplitTab();
        if (splitTab != null && !splitTab.isSuspended()) {
            // The right pane takes what is left after the left half and the divider. This must
            // match the width drawn in render() and the origin tabAt() uses.
            splitTab.resize(Math.max(1, width - width / 2 - 1), contentHeight);
        }
    }

    /** Resumes visible tabs and suspends background tabs that have been idle too long. */
    public void tick() {
        int suspendMinutes = BrowserOverlayClient.getConfig().tabSuspendMinutes;
        // The long literal keeps minutes * 60,000 from overflowing int for large configured
        // values.
        long thresholdMillis = suspendMinutes * 60_000L;
        for (int i = 0; i < tabs.size(); i++) {
            BrowserTab tab = tabs.get(i);
            // Tabs on screen are never suspended. A suspended visible tab is resumed and resized,
            // since it was frozen at whatever size it had at suspension; a live one is marked
            // active instead.
            if (i == activeTabIndex || i == splitTabIndex) {
                if (tab.isSuspended()) {
                    tab.resume();
                    syncContentSize();
                } else {
                    tab.markActive();
                }
                continue;
            }
            // A limit of 0 or less never suspends, but suspended tabs still resume when shown.
            if (suspendMinutes > 0 && !tab.isSuspended() && tab.idleMillis() > thresholdMillis) {
                int resumeWidth = paneWidth();
                int resumeHeight = contentHeightPx();
                // The resume size is captured now, when the tab is suspended. The resize in the
                // visible-tab branch corrects it if the window changes before the tab is shown
                // again.
                tab.suspend(savedUrl -> BrowserEngine.get().recreateBrowserForResume(savedUrl, true, resumeWidth, resumeHeight, incognito));
            }
        }
    }

    // ---- Layout geometry (single source of truth for render + hit-testing) ----

    private Ui.Box settingsBox() {
        // Title buttons sit right-aligned in 22 px slots (button plus 2 px gap), 2 px from the
        // edge: settings at width - 68, split at width - 46, pip at width - 24. They are centred
        // vertically, 4 px from the top.
        return new Ui.Box(x + width - (TITLE_BTN + 2) * 3 - 2, y + (TITLE_BAR_HEIGHT - TITLE_BTN) / 2, TITLE_BTN, TITLE_BTN);
    }

    private Ui.Box splitBox() {
        return new Ui.Box(x + width - (TITLE_BTN + 2) * 2 - 2, y + (TITLE_BAR_HEIGHT - TITLE_BTN) / 2, TITLE_BTN, TITLE_BTN);
    }

    private Ui.Box pipBox() {
        return new Ui.Box(x + width - (TITLE_BTN + 2) - 2, y + (TITLE_BAR_HEIGHT - TITLE_BTN) / 2, TITLE_BTN, TITLE_BTN);
    }

    private int navY() {
        return y + TITLE_BAR_HEIGHT + TAB_STRIP_HEIGHT;
    }

    private Ui.Box navBtnBox(int i) {
        // Nav buttons start 5 px in, one every 23 px, centred 3 px from the nav bar's top.
        return new Ui.Box(x + 5 + i * (NAV_BTN + 1), navY() + (NAV_BAR_HEIGHT - NAV_BTN) / 2, NAV_BTN, NAV_BTN);
    }

    private int addressLeft() {
        // The address bar begins 5 px after the fourth nav button (index 3), i.e. at x + 101.
        return navBtnBox(3).x() + NAV_BTN + 5;
    }

    private int addressRight() {
        return x + width - 6;
    }

    private int tabsY() {
        return y + TITLE_BAR_HEIGHT;
    }

    /** As more tabs open each gets narrower, down to a floor. */
    private int tabWidth() {
        // Tabs share the strip width left after 8 px of padding and the new-tab button, capped at
        // MAX_TAB_W. At width 600, three tabs get 168 (capped from 190) and ten tabs get 57.
        return Math.max(1, Math.min(MAX_TAB_W, (width - 8 - NEW_TAB_W) / Math.max(1, tabs.size())));
    }

    private Ui.Box tabBox(int i) {
        return new Ui.Box(x + 4 + i * tabWidth(), tabsY() + 3, tabWidth() - 2, TAB_STRIP_HEIGHT - 3);
    }

    private Ui.Box tabCloseBox(int i) {
        Ui.Box tab = tabBox(i);
        return new Ui.Box(tab.x() + tab.w() - TAB_CLOSE - 2, tab.y() + (tab.h() - TAB_CLOSE) / 2, TAB_CLOSE, TAB_CLOSE);
    }

    private Ui.Box newTabBox() {
        // The new-tab button follows the last tab, so it moves as tabs open and close.
        return new Ui.Box(x + 4 + tabs.size() * tabWidth() + 2, tabsY() + 4, 20, 20);
    }

    // ---- Rendering ----

    public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, float alpha) {
        Theme t = Theme.resolve(BrowserOverlayClient.getConfig());
        // Window fill opacity tops out at 242 of 255 when alpha is 1.
        int a = (int) (242.0F * alpha);
        // Clamped before anything is drawn, so render and the hit tests after it share the same
        // in-screen geometry.
        clampToScreen(graphics.guiWidth(), graphics.guiHeight());

        // Drop shadow, rounded fill and border.
        Draw.dropShadow(graphics, x, y, x + width, y + height, CORNER_RADIUS, Theme.scaleAlpha(t.shadow, alpha));
        Draw.fillRounded(graphics, x, y, x + width, y + height, CORNER_RADIUS, Theme.withAlpha(t.windowBg, a));
        Draw.strokeRounded(graphics, x, y, x + width, y + height, CORNER_RADIUS, Theme.scaleAlpha(t.border, alpha));

        renderTitleBar(graphics, t, a, mouseX, mouseY);
        renderTabStrip(graphics, tabsY(), t, a, mouseX, mouseY);
        renderNavBar(graphics, navY(), t, a, mouseX, mouseY);

        int findBarY = navY() + NAV_BAR_HEIGHT;
        if (findBar.isVisible()) {
            BrowserTab activeTab = getActiveTab();
            if (activeTab != null) {
                findBar.reportResult(activeTab.getFindMatchCount(), activeTab.getFindActiveMatch());
            }
            findBar.render(graphics, x, findBarY, width, t, a);
        }

        int ct = contentTop();
        int ch = contentHeightPx();
        if (splitTabIndex >= 0) {
            // Two panes separated by a vertical divider.
            int leftW = width / 2;
            renderTabTexture(graphics, getActiveTab(), x, ct, leftW - 1, ch, t);
            renderTabTexture(graphics, getSplitTab(), x + leftW + 1, ct, width - leftW - 1, ch, t);
            // The 2 px divider covers the gap between the left pane's right edge and the right
            // pane's left edge.
            graphics.fill(x + leftW - 1, ct, x + leftW + 1, ct + ch, Theme.withAlpha(t.accent, a));
        } else {
            renderTabTexture(graphics, getActiveTab(), x, ct, width, ch, t);
        }

        // Round off the page area's bottom corners (the texture is a plain rect).
        Draw.maskBottomCorners(graphics, x, y, x + width, y + height, CORNER_RADIUS, t.windowBg);

        renderResizeGrip(graphics, t, a, mouseX, mouseY);
    }

    private void renderTitleBar(GuiGraphicsExtractor graphics, Theme t, int a, int mouseX, int mouseY) {
        Draw.fillRoundedTop(graphics, x, y, x + width, y + TITLE_BAR_HEIGHT, CORNER_RADIUS, Theme.withAlpha(t.titleBarBg, a));
        Icons.globe(graphics, x + 7, y + (TITLE_BAR_HEIGHT - 12) / 2, 12, Theme.withAlpha(t.accent, a));
        String title = activeTitle() + (incognito ? "  •  Private" : "");
        int titleRight = settingsBox().x() - 8;
        graphics.text(font(), Ui.ellipsize(title, titleRight - (x + 24)), x + 24, y + (TITLE_BAR_HEIGHT - 8) / 2, Theme.withAlpha(t.textColor, a), false);

        iconButton(graphics, settingsBox(), mouseX, mouseY, t, a, Icon.SETTINGS, false, "Settings");
        iconButton(graphics, splitBox(), mouseX, mouseY, t, a, Icon.SPLIT, isSplitView(), "Split view");
        iconButton(graphics, pipBox(), mouseX, mouseY, t, a, Icon.PIP, false, "Picture-in-picture");
    }

    private enum Icon { BACK, FORWARD, RELOAD, HOME, SETTINGS, SPLIT, PIP, PLUS, CLOSE }

    /** Draws a soft rounded icon button with hover/pressed backgrounds and matching icon tint. */
    private void iconButton(GuiGraphicsExtractor graphics, Ui.Box box, int mouseX, int mouseY, Theme t, int a,
            Icon icon, boolean active, String tooltip) {
        // An active button (split view on) always draws pressed and shows no hover tooltip.
        Ui.State state = active ? Ui.State.PRESSED : Ui.stateFor(box, mouseX, mouseY, false);
        Ui.buttonBg(graphics, box, state, t, a);
        int ic = Ui.iconColor(state, t, a);
        int is = box.w() - 4;
        int ix = box.x() + 2;
        int iy = box.y() + 2;
        switch (icon) {
            case BACK -> Icons.back(graphics, ix, iy, is, ic);
            case FORWARD -> Icons.forward(graphics, ix, iy, is, ic);
            case RELOAD -> Icons.reload(graphics, ix, iy, is, ic);
            case HOME -> Icons.home(graphics, ix, iy, is, ic);
            case SETTINGS -> Icons.settings(graphics, ix, iy, is, ic);
            case SPLIT -> Icons.split(graphics, ix, iy, is, ic);
            case PIP -> Icons.pip(graphics, ix, iy, is, ic);
            case PLUS -> Icons.plus(graphics, ix, iy, is, ic);
            case CLOSE -> Icons.close(graphics, ix, iy, is, ic);
        }
        if (state == Ui.State.HOVER && tooltip != null) {
            Ui.queueTooltip(box.cx(), box.y(), tooltip);
        }
    }

    private void renderResizeGrip(GuiGraphicsExtractor graphics, Theme t, int a, int mouseX, int mouseY) {
        int color = Theme.withAlpha(resizeEdgeAt(mouseX, mouseY) != 0 ? t.accent : t.mutedTextColor, a);
        int right = x + width;
        int bottom = y + height;
        // Six 2x2 dots in a triangle (1 + 2 + 3 per row), 3 px apart, in the bottom-right corner.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col <= row; col++) {
                int px = right - 3 - col * 3;
                int py = bottom - 3 - (row - col) * 3;
                graphics.fill(px, py, px + 2, py + 2, color);
            }
        }
    }

    private static Font font() {
        return Minecraft.getInstance().font;
    }

    private String activeTitle() {
        BrowserTab active = getActiveTab();
        if (active == null) {
            return "Overcast";
        }
        String title = active.getTitle();
        return title == null || title.isBlank() ? "Overcast" : title;
    }

    private void renderTabStrip(GuiGraphicsExtractor graphics, int stripY, Theme t, int a, int mouseX, int mouseY) {
        for (int i = 0; i < tabs.size(); i++) {
            Ui.Box box = tabBox(i);
            boolean active = i == activeTabIndex;
            boolean inSplit = i == splitTabIndex;
            boolean hovering = box.contains(mouseX, mouseY);

            int bg = active ? t.tabActiveBg : (hovering ? t.hoverBg : t.tabInactiveBg);
            Draw.fillRoundedTop(graphics, box.x(), box.y(), box.x() + box.w(), box.y() + box.h(), 5, Theme.withAlpha(bg, a));

            if (active) {
                graphics.fill(box.x() + 5, box.y(), box.x() + box.w() - 5, box.y() + 2, Theme.withAlpha(t.accent, a));
            } else if (inSplit) {
                graphics.fill(box.x() + 5, box.y(), box.x() + box.w() - 5, box.y() + 1, Theme.withAlpha(t.accent, a));
            }

            BrowserTab tab = tabs.get(i);
            int fg = Theme.withAlpha(active ? t.textColor : t.mutedTextColor, a);
            if (tab.isLoading()) {
                graphics.fill(box.x() + 6, box.y() + box.h() / 2 - 1, box.x() + 9, box.y() + box.h() / 2 + 2, Theme.withAlpha(t.accent, a));
            } else {
                Icons.globe(graphics, box.x() + 5, box.y() + (box.h() - 9) / 2, 9, fg);
            }

            // Suspended outranks loading; a null title draws as an empty label.
            String label = tab.isSuspended() ? "Suspended" : (tab.isLoading() ? "Loading…" : tab.getTitle());
            int labelX = box.x() + 17;
            int labelLimit = box.x() + box.w() - TAB_CLOSE - 6;
            graphics.text(font(), Ui.ellipsize(label == null ? "" : label, labelLimit - labelX), labelX,
                    box.y() + (box.h() - 8) / 2, Theme.withAlpha(active ? t.textColor : t.mutedTextColor, a), false);

            // ✕ close affordance — shown while the tab or the button itself is hovered.
            Ui.Box close = tabCloseBox(i);
            if (hovering || close.contains(mouseX, mouseY)) {
                Ui.State closeState = Ui.stateFor(close, mouseX, mouseY, false);
                Ui.buttonBg(graphics, close, closeState, t, a);
                Icons.close(graphics, close.x() + 2, close.y() + 2, close.w() - 4, Ui.iconColor(closeState, t, a));
            }
        }
        iconButton(graphics, newTabBox(), mouseX, mouseY, t, a, Icon.PLUS, false, "New tab");
    }

    private void renderNavBar(GuiGraphicsExtractor graphics, int navY, Theme t, int a, int mouseX, int mouseY) {
        graphics.fill(x, navY, x + width, navY + NAV_BAR_HEIGHT, Theme.withAlpha(t.navBarBg, a));

        iconButton(graphics, navBtnBox(0), mouseX, mouseY, t, a, Icon.BACK, false, "Back");
        iconButton(graphics, navBtnBox(1), mouseX, mouseY, t, a, Icon.FORWARD, false, "Forward");
        iconButton(graphics, navBtnBox(2), mouseX, mouseY, t, a, Icon.RELOAD, false, "Reload");
        iconButton(graphics, navBtnBox(3), mouseX, mouseY, t, a, Icon.HOME, false, "Home");

        addressBar.render(graphics, addressLeft(), navY + 4, addressRight(), navY + NAV_BAR_HEIGHT - 4, a, t);
    }

    private void renderTabTexture(GuiGraphicsExtractor graphics, BrowserTab tab, int contentX, int contentY, int contentW, int contentH, Theme t) {
        if (tab == null || contentW <= 0 || contentH <= 0) {
            return;
        }
        if (!BrowserFrameRenderer.draw(graphics, tab, contentX, contentY, contentW, contentH)) {
            // No frame to draw, e.g. the tab is suspended.
            graphics.fill(contentX, contentY, contentX + contentW, contentY + contentH, t.light ? 0xFFE9EBEE : 0xFF0E0F12);
            graphics.centeredText(font(), "Tab suspended — click to resume", contentX + contentW / 2, contentY + contentH / 2 - 4, t.mutedTextColor);
        }
    }

    // ---- Input ----

    public boolean mouseClicked(MouseButtonEvent click, boolean doubleClick) {
        double mouseX = click.x();
        double mouseY = click.y();
        if (!contains(mouseX, mouseY)) {
            return false;
        }

        if (mouseY < y + TITLE_BAR_HEIGHT) {
            if (settingsBox().contains(mouseX, mouseY)) {
                openSettings();
                return true;
            }
            if (splitBox().contains(mouseX, mouseY)) {
                toggleSplitView();
                return true;
            }
            if (pipBox().contains(mouseX, mouseY)) {
                BrowserTab active = getActiveTab();
                if (active != null) {
                    // The tab is handed to picture-in-picture before it leaves this window.
                    // detachTab does not close its browser, and if it was the last tab the window
                    // closes.
                    PictureInPictureManager.get().shrinkToPip(active);
                    detachTab(activeTabIndex);
                }
                return true;
            }
            // The offset keeps the grabbed point under the cursor for the whole drag.
            dragging = true;
            dragOffsetX = mouseX - x;
            dragOffsetY = mouseY - y;
            bringToFront();
            return true;
        }

        // Checked before the tab strip and nav bar, so the 5 px right edge of those bars starts a
        // resize rather than a tab or button click.
        int edge = resizeEdgeAt(mouseX, mouseY);
        if (edge != 0) {
            resizing = true;
            resizeMode = edge;
            bringToFront();
            return true;
        }

        if (mouseY < y + TITLE_BAR_HEIGHT + TAB_STRIP_HEIGHT) {
            addressBar.unfocus();
            handleTabStripClick(mouseX, mouseY);
            return true;
        }
        if (mouseY < y + CHROME_HEIGHT) {
            handleNavBarClick(mouseX, mouseY);
            return true;
        }
        // Between the nav bar and the content top lies only the visible find bar.
        if (mouseY < contentTop()) {
            // Find bar strip itself: just swallow the click.
            return true;
        }

        // Click in content region: the pane under the cursor becomes the
        // input-focused tab; a suspended pane is resumed instead.
        addressBar.unfocus();
        int[] local = new int[2];
        BrowserTab targetTab = tabAt(mouseX, mouseY, local);
        if (targetTab != null) {
            if (targetTab.isSuspended()) {
                // Resuming goes through tick(), whose visible-tab branch resumes and resizes this
                // pane. The click itself is not forwarded to the page.
                tick();
            } else {
                focusInput(targetTab);
                targetTab.onMouseClickedLocal(local[0], local[1], click, doubleClick);
            }
        }
        bringToFront();
        return true;
    }

    /**
     * Hit-tests the content area and, in split view, picks which pane the
     * point falls in, filling {@code outLocal} with the pane-local
     * coordinates. Returns {@code null} if the point is above the content
     * area (find bar / chrome).
     */
    private BrowserTab tabAt(double mouseX, double mouseY, int[] outLocal) {
        // In split view, x positions up to and including the divider belong to the left pane, so
        // its local x can run one or two pixels past the pane's width.
        int contentTop = contentTop();
        if (mouseY < contentTop) {
            return null;
        }
        if (splitTabIndex >= 0) {
            int half = width / 2;
            if (mouseX >= x + half + 1) {
                outLocal[0] = (int) (mouseX - (x + half + 1));
                outLocal[1] = (int) (mouseY - contentTop);
                return getSplitTab();
            }
        }
        outLocal[0] = (int) (mouseX - x);
        outLocal[1] = (int) (mouseY - contentTop);
        return getActiveTab();
    }

    public boolean mouseReleased(MouseButtonEvent click) {
        double mouseX = click.x();
        double mouseY = click.y();
        // Drag and resize always end on release, even when the button is let go outside the
        // window.
        dragging = false;
        resizing = false;
        resizeMode = 0;
        int[] local = new int[2];
        BrowserTab targetTab = contains(mouseX, mouseY) ? tabAt(mouseX, mouseY, local) : null;
        if (targetTab != null) {
            targetTab.onMouseReleasedLocal(local[0], local[1], click);
            return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent click, double dragX, double dragY) {
        double mouseX = click.x();
        double mouseY = click.y();
        if (dragging) {
            // Dragging does not bound the position; the next render's clampToScreen pulls the
            // window back on screen.
            x = (int) (mouseX - dragOffsetX);
            y = (int) (mouseY - dragOffsetY);
            return true;
        }
        if (resizing) {
            if ((resizeMode & 1) != 0) {
                // The minimum size is enforced while dragging; the screen-size maximum comes from
                // clampToScreen on the next render.
                width = Math.max(MIN_WIDTH, (int) (mouseX - x));
            }
            if ((resizeMode & 2) != 0) {
                height = Math.max(MIN_HEIGHT, (int) (mouseY - y));
            }
            syncContentSize();
            return true;
        }
        int[] local = new int[2];
        BrowserTab targetTab = contains(mouseX, mouseY) ? tabAt(mouseX, mouseY, local) : null;
        if (targetTab != null) {
            targetTab.onMouseMoved(local[0], local[1]);
            return true;
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        int[] local = new int[2];
        BrowserTab targetTab = contains(mouseX, mouseY) ? tabAt(mouseX, mouseY, local) : null;
        if (targetTab != null) {
            targetTab.onMouseScrolled(local[0], local[1], scrollY);
            return true;
        }
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        int modifiers = event.modifiers();
        // Key routing order is address bar, find bar, Ctrl shortcuts, then the input-target tab.
        // Zoom shortcuts act on the active tab even when the split pane has input focus.
        if (addressBar.isFocused()) {
            return addressBar.keyPressed(keyCode, modifiers);
        }
        BrowserTab activeTab = getActiveTab();
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;

        if (findBar.isVisible()) {
            boolean consumed = findBar.keyPressed(activeTab, keyCode, modifiers);
            // If the key closed the find bar, the content area grows back by the bar's height, so
            // the browsers are resized.
            if (!findBar.isVisible()) {
                syncContentSize();
            }
            return consumed;
        }

        if (ctrl && keyCode == GLFW.GLFW_KEY_F) {
            findBar.open();
            syncContentSize();
            // Clearing tab focus keeps typed keys from reaching a page while the find bar is open.
            focusInput(null);
            return true;
        }
        if (ctrl && (keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == GLFW.GLFW_KEY_KP_ADD)) {
            if (activeTab != null) {
                activeTab.zoomIn();
            }
            return true;
        }
        if (ctrl && (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_KP_SUBTRACT)) {
            if (activeTab != null) {
                activeTab.zoomOut();
            }
            return true;
        }
        if (ctrl && keyCode == GLFW.GLFW_KEY_0) {
            if (activeTab != null) {
                activeTab.zoomReset();
            }
            return true;
        }

        BrowserTab target = inputTarget();
        // Escape is left to the screen, which fades the overlay out.
        if (target == null || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return false;
        }
        target.onKeyPressed(event);
        return true;
    }

    public boolean keyReleased(KeyEvent event) {
        // While the address bar or find bar owns the keyboard, releases are swallowed so pages
        // never see a release without its press; the same goes for Escape, which pages never get.
        if (addressBar.isFocused() || findBar.isVisible() || event.key() == GLFW.GLFW_KEY_ESCAPE) {
            return true;
        }
        BrowserTab target = inputTarget();
        if (target == null) {
            return false;
        }
        target.onKeyReleased(event);
        return true;
    }

    public boolean charTyped(CharacterEvent event) {
        // Only the address and find bars use this char; page tabs receive the whole event.
        char chr = (char) event.codepoint();
        if (addressBar.isFocused()) {
            return addressBar.charTyped(chr);
        }
        if (findBar.isVisible()) {
            return findBar.charTyped(getActiveTab(), chr);
        }
        BrowserTab target = inputTarget();
        if (target == null) {
            return false;
        }
        target.onCharTyped(event);
        return true;
    }

    // ---- Component hit handlers ----

    private void handleTabStripClick(double mouseX, double mouseY) {
        if (newTabBox().contains(mouseX, mouseY)) {
            openTab(BrowserOverlayClient.getConfig().homepage);
            return;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (tabBox(i).contains(mouseX, mouseY)) {
                // The close box closes the tab even while its icon is hidden, since only hover
                // decides drawing.
                if (tabCloseBox(i).contains(mouseX, mouseY)) {
                    closeTab(i);
                } else {
                    setActiveTab(i);
                }
                return;
            }
        }
    }

    private void handleNavBarClick(double mouseX, double mouseY) {
        BrowserTab activeTab = getActiveTab();
        if (activeTab == null) {
            return;
        }
        if (navBtnBox(0).contains(mouseX, mouseY)) {
            addressBar.unfocus();
            activeTab.goBack();
            return;
        }
        if (navBtnBox(1).contains(mouseX, mouseY)) {
            addressBar.unfocus();
            activeTab.goForward();
            return;
        }
        if (navBtnBox(2).contains(mouseX, mouseY)) {
            addressBar.unfocus();
            activeTab.reload();
            return;
        }
        if (navBtnBox(3).contains(mouseX, mouseY)) {
            addressBar.unfocus();
            activeTab.navigate(BrowserOverlayClient.getConfig().homepage);
            return;
        }
        // Only a click at or right of the address bar's left edge focuses it; gaps between nav
        // buttons do nothing.
        if (mouseX >= addressLeft()) {
            addressBar.focus();
            // Clearing tab focus hands the keyboard to the address bar; keyPressed checks it
            // first.
            focusInput(null);
        }
    }

    /** Returns a bitmask of resize-drag modes: bit 0 = right edge, bit 1 = bottom edge. */
    private int resizeEdgeAt(double mouseX, double mouseY) {
        // No resize inside the title bar, so grabbing the title bar's right end always moves the
        // window.
        if (mouseY < y + TITLE_BAR_HEIGHT) {
            return 0;
        }
        // The 16x16 bottom-right square resizes both axes (mask 3). Elsewhere, only the outer 5 px
        // of the right or bottom edge counts.
        boolean nearBottomRight = mouseX >= x + width - RESIZE_CORNER && mouseY >= y + height - RESIZE_CORNER;
        if (nearBottomRight) {
            return 3;
        }
        int mode = 0;
        if (mouseX >= x + width - RESIZE_EDGE) {
            mode |= 1;
        }
        if (mouseY >= y + height - RESIZE_EDGE) {
            mode |= 2;
        }
        return mode;
    }

    // ---- Responsive bounds ----

    private void clampToScreen(int screenWidth, int screenHeight) {
        int prevWidth = width;
        int prevHeight = height;
        // The minimum is applied after the screen limit, so on a screen smaller than MIN_WIDTH or
        // MIN_HEIGHT the window stays larger than the screen. x and y are then pinned to 0; a 250
        // px wide screen gives width 300 and x 0.
        width = Math.max(MIN_WIDTH, Math.min(width, screenWidth));
        height = Math.max(MIN_HEIGHT, Math.min(height, screenHeight));
        x = Math.max(0, Math.min(x, screenWidth - width));
        y = Math.max(0, Math.min(y, screenHeight - height));
        // Browsers are resized only when clamping changed the size; moving the window alone needs
        // no resize.
        if (width != prevWidth || height != prevHeight) {
            syncContentSize();
        }
    }

    private boolean contains(double mouseX, double mouseY) {
        // Bounds are inclusive, so the right and bottom border pixels count as inside.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    // ---- Actions ----

    private void openSettings() {
        Minecraft.getInstance().setScreen(new SettingsScreen(parent));
    }

    private void bringToFront() {
        if (parent != null) {
            parent.bringToFront(this);
        }
    }

    /**
     * Closes every browser but does not notify the parent screen.
     */
    public void dispose() {
        for (BrowserTab tab : tabs) {
            BrowserEngine.get().closeTab(tab);
        }
        tabs.clear();
    }

    OverlayScreen getParentScreen() {
        return parent;
    }

    void setParentScreen(OverlayScreen parent) {
        this.parent = parent;
    }
}
