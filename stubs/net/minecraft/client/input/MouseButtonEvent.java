// Stand-in for Minecraft's MouseButtonEvent (the game is not served here): a click or release at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
}
