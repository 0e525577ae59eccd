// Stand-in for Minecraft's EditBox (the game is not served here): typed characters are added up
// to the max length, Backspace removes the last one, and each change calls the responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
        changed();
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    @Override
    protected String shownText() {
        return value;
    }

    /**
     * Appends at the end whether or not the box is focused; the game inserts at the cursor, and
     * only into a focused, editable box.
     */
    @Override
    public boolean charTyped(CharacterEvent event) {
        if (value.length() < maxLength) {
            value += Character.toString(event.codepoint());
            changed();
        }
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != GLFW.GLFW_KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        value = value.substring(0, value.length() - 1);
        changed();
        return true;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }
}
