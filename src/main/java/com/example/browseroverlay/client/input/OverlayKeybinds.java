/*
 * Polls the configured hotkey combination at the end of every client tick and toggles the overlay
 * screen when the combination goes from released to pressed. The field carries the previous tick's
 * state, so holding the keys toggles only once.
 */
package com.example.browseroverlay.client.input;

import com.example.browseroverlay.client.BrowserOverlayClient;
import com.example.browseroverlay.client.config.OverlayConfig;
import com.example.browseroverlay.client.gui.OverlayScreen;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class OverlayKeybinds {
    private boolean wasComboPressed = false;

    public void register() {
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
    }

    private void onClientTick(Minecraft client) {
        if (client.getWindow() == null) {
            return;
        }

        OverlayConfig config = BrowserOverlayClient.getConfig();
        long handle = client.getWindow().handle();
        int modifierKey = config.hotkeyModifier;
        int key = config.hotkeyKey;
        // A modifier of zero or less counts as always held, while a key of zero or less never
        // counts as pressed, which turns the hotkey off.
        boolean modifierPressed = modifierKey <= 0 || GLFW.glfwGetKey(handle, modifierKey) == GLFW.GLFW_PRESS;
        boolean keyPressed = key > 0 && GLFW.glfwGetKey(handle, key) == GLFW.GLFW_PRESS;
        boolean comboPressed = keyPressed && modifierPressed;
        // Acting only on the rising edge keeps a held combination from toggling every tick.
        if (comboPressed && !wasComboPressed) {
            toggleOverlay(client);
        }
        wasComboPressed = comboPressed;
    }

    private void toggleOverlay(Minecraft client) {
        if (client.screen instanceof OverlayScreen overlayScreen) {
            overlayScreen.requestClose();
            return;
        }

        // The screen shown before opening is handed to the new overlay, and may be null.
        client.setScreen(new OverlayScreen(client.screen));
    }
}
