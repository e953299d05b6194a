// Stand-in for the Fabric API: the HUD parts in drawing order; the game's own parts draw nothing here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private record Entry(Identifier id, HudElement element) {
    }

    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(
            new Entry(VanillaHudElements.HOTBAR, (graphics, delta) -> { }),
            new Entry(VanillaHudElements.CHAT, (graphics, delta) -> { })));

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier anchor, Identifier id, HudElement element) {
        for (int i = 0; i < ELEMENTS.size(); i++) {
            if (ELEMENTS.get(i).id().equals(anchor)) {
                ELEMENTS.add(i + 1, new Entry(id, element));
                return;
            }
        }
        throw new IllegalArgumentException("No HUD element " + anchor);
    }

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.add(new Entry(id, element));
    }

    /** Draws every part in order. */
    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Entry entry : ELEMENTS) {
            entry.element().render(graphics, deltaTracker);
        }
    }
}
