// Stand-in for Minecraft's KeyEvent (the game is not served here): a key press or release as the client hands it to a screen.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
