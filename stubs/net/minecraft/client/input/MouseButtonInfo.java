// Stand-in for Minecraft's MouseButtonInfo (the game is not served here): which button, with which modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
