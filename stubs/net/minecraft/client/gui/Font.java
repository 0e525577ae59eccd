// Stand-in for Minecraft's Font (the game is not served here): every character advances 6 pixels.
package net.minecraft.client.gui;

public final class Font {
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.length() * ADVANCE;
    }
}
