// Stand-in for Minecraft's CharacterEvent (the game is not served here): one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
