// Stand-in for Blaze3D's Window (the game is not served here): a real GLFW window without a GL
// context, whose keyboard and mouse go to the client as the game's handlers take them.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.system.MemoryUtil;

public final class Window {
    private final long handle;

    public Window(Minecraft client, int width, int height) {
        GLFWErrorCallback.createPrint(System.err).set();
        GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_X11);
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start: is there a display?");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        // Unlike the game's window, which the player can resize, this one keeps a fixed size.
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "Browser Overlay (stand-in client)", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        GLFW.glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> client.keyboard(key, scancode, action, mods));
        GLFW.glfwSetCharCallback(handle, (w, codepoint) -> client.charTyped(codepoint));
        GLFW.glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> client.mouseButton(button, action, mods));
        GLFW.glfwSetCursorPosCallback(handle, (w, x, y) -> client.mouseMoved(x, y));
        GLFW.glfwSetScrollCallback(handle, (w, dx, dy) -> client.mouseScrolled(dx, dy));
        GLFW.glfwShowWindow(handle);
    }

    public long handle() {
        return handle;
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
