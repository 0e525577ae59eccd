// Stand-in for Fabric API's HudElementRegistry (Fabric is not served here): the stand-in client
// draws these elements every frame, under any open screen.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    public static Iterable<HudElement> elements() {
        return ELEMENTS.values();
    }

    public interface HudElement {
        void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }
}
