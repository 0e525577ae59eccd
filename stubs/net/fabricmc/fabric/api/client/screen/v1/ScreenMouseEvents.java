// Stand-in for Fabric API's ScreenMouseEvents (Fabric is not served here): per-screen listeners
// that the stand-in client asks before it hands a click, release or drag to that screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BiPredicate;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private static final Map<Screen, Event<BiPredicate<Screen, MouseButtonEvent>>> CLICK = new WeakHashMap<>();
    private static final Map<Screen, Event<BiPredicate<Screen, MouseButtonEvent>>> RELEASE = new WeakHashMap<>();
    private static final Map<Screen, Event<AllowMouseDrag>> DRAG = new WeakHashMap<>();

    private ScreenMouseEvents() {
    }

    public static Event<BiPredicate<Screen, MouseButtonEvent>> allowMouseClick(Screen screen) {
        return CLICK.computeIfAbsent(screen, s -> new Event<>());
    }

    public static Event<BiPredicate<Screen, MouseButtonEvent>> allowMouseRelease(Screen screen) {
        return RELEASE.computeIfAbsent(screen, s -> new Event<>());
    }

    public static Event<AllowMouseDrag> allowMouseDrag(Screen screen) {
        return DRAG.computeIfAbsent(screen, s -> new Event<>());
    }

    public interface AllowMouseDrag {
        boolean allowMouseDrag(Screen screen, MouseButtonEvent event, double deltaX, double deltaY);
    }
}
