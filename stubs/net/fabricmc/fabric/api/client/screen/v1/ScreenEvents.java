// Stand-in for Fabric API's ScreenEvents (Fabric is not served here). A screen's own listeners
// are cleared by the stand-in client before each init of that screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>();
    private static final Map<Screen, Event<AfterExtract>> AFTER_EXTRACT = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterExtract> afterExtract(Screen screen) {
        return AFTER_EXTRACT.computeIfAbsent(screen, s -> new Event<>());
    }

    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterExtract {
        void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
    }
}
