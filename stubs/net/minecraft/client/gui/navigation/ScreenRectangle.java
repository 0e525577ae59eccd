// Stand-in for Minecraft's ScreenRectangle (the game is not served here): a scissor area.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int x, int y, int width, int height) {
}
