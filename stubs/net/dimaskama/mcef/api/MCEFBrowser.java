// Stand-in for the MCEF mod's browser (MCEF and its JCEF classes are not served here): keeps the
// last input, position and focus it got, and draws the page as plain text (title, URL, then the
// body's text) on white at its size.
package net.dimaskama.mcef.api;

import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.cef.browser.CefBrowser;

public final class MCEFBrowser {
    private final CefBrowser browser;
    private int width = 1;
    private int height = 1;
    private MouseButtonEvent lastClick;
    private MouseButtonEvent lastRelease;
    private int mouseX;
    private int mouseY;
    private double lastScroll;
    private KeyEvent lastKeyPressed;
    private KeyEvent lastKeyReleased;
    private CharacterEvent lastChar;
    private boolean focused;
    private boolean closed;
    private GpuTextureView view;
    private String drawnPage;

    MCEFBrowser(CefBrowser browser) {
        this.browser = browser;
    }

    public CefBrowser getCefBrowser() {
        return browser;
    }

    /**
     * Only stores the size used when the texture is next drawn; MCEF's browser also has CEF lay
     * the page out again at the new size.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onMouseClicked(MouseButtonEvent event, boolean doubleClick) {
        lastClick = event;
    }

    public void onMouseReleased(MouseButtonEvent event) {
        lastRelease = event;
    }

    public void onMouseMoved(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    public void onMouseScrolled(int x, int y, double scrollY) {
        onMouseMoved(x, y);
        lastScroll = scrollY;
    }

    public void onKeyPressed(KeyEvent event) {
        lastKeyPressed = event;
    }

    public void onKeyReleased(KeyEvent event) {
        lastKeyReleased = event;
    }

    public void onCharTyped(CharacterEvent event) {
        lastChar = event;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    /**
     * Only marks the browser closed, which the tests read through isClosed; MCEF's close also
     * shuts down the CEF browser behind it.
     */
    public void close() {
        closed = true;
    }

    public GpuTextureView getTextureView() {
        String page = browser.pageTitle() + "\n" + browser.getURL() + "\n" + browser.pageText();
        if (view == null || view.image().getWidth() != width || view.image().getHeight() != height || !page.equals(drawnPage)) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            g.setColor(Color.BLACK);
            int size = (int) Math.round(14 * Math.pow(1.2, browser.getZoomLevel()));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, size));
            int perLine = Math.max(1, width * 2 / size);
            int y = size + 4;
            for (String line : page.split("\n")) {
                for (int i = 0; i == 0 || i < line.length(); i += perLine) {
                    g.drawString(line.substring(i, Math.min(line.length(), i + perLine)), 8, y);
                    y += size + 4;
                }
            }
            g.dispose();
            view = new GpuTextureView(image);
            drawnPage = page;
        }
        return view;
    }

    public MouseButtonEvent lastClick() { return lastClick; }
    public MouseButtonEvent lastRelease() { return lastRelease; }
    public int mouseX() { return mouseX; }
    public double lastScroll() { return lastScroll; }
    public KeyEvent lastKeyPressed() { return lastKeyPressed; }
    public KeyEvent lastKeyReleased() { return lastKeyReleased; }
    public CharacterEvent lastChar() { return lastChar; }
    public boolean isFocused() { return focused; }
    public boolean isClosed() { return closed; }
}
