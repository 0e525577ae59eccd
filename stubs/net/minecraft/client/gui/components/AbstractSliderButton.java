// Stand-in for Minecraft's AbstractSliderButton (the game is not served here): a click or drag on
// the track sets value (0..1) from the cursor, then applies it and updates the message.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        setValueFromMouse(event.x());
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        setValueFromMouse(event.x());
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        value = Math.max(0.0, Math.min(1.0, (mouseX - x) / width));
        applyValue();
        updateMessage();
    }
}
