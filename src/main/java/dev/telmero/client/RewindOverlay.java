/*
 * Draws a full-screen rewind effect over the HUD for a server-given number of ticks, timed by
 * System.nanoTime from the call to start. Each frame computes elapsed time, a 150 ms fade-in and a
 * 400 ms fade-out after the duration, and scales every layer's alpha by the smaller of the two.
 * Text is skipped when it would be nearly invisible. The rewound-seconds readout and the countdown
 * both follow progress through the duration. render clears active once the fade-out ends.
 */
package dev.telmero.client;

import dev.telmero.TelmeRo;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Mth;

/**
 * The rewind overlay: an amber tint with dark vignettes, scrolling scanlines
 * and bars, a rewound-seconds counter, a blinking REWIND label and a
 * countdown in the corner.
 *
 * The overlay is timed by wall-clock time, derived from the tick count of
 * the request.
 */
public final class RewindOverlay {
    /** Fade out after the rewind ends. */
    private static final long FADE_OUT_NANOS = 400_000_000L;

    private static long startNanos;
    private static long durationNanos;
    private static int seconds;
    private static boolean active;

    private RewindOverlay() {
    }

    public static void register() {
        HudElementRegistry.addLast(TelmeRo.id("rewind_overlay"), RewindOverlay::render);
    }

    public static void start(int ticks, int rewindSeconds) {
        startNanos = System.nanoTime();
        // 50 ms per tick.
        durationNanos = Math.max(1, ticks) * 50_000_000L;
        seconds = rewindSeconds;
        active = true;
    }

    public static void reset() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!active) {
            return;
        }
        long elapsed = System.nanoTime() - startNanos;
        // A negative elapsed time also ends the overlay, rather than drawing with negative
        // progress.
        if (elapsed > durationNanos + FADE_OUT_NANOS || elapsed < 0) {
            active = false;
            return;
        }

        float progress = Math.min(1.0f, (float) elapsed / durationNanos);
        float fadeIn = Math.min(1.0f, elapsed / 150_000_000.0f);
        // Falls linearly from 1 to 0 over the fade-out, so 200 ms past the end gives 0.5.
        float fadeOut = elapsed <= durationNanos ? 1.0f
                : 1.0f - (float) (elapsed - durationNanos) / FADE_OUT_NANOS;
        float strength = Mth.clamp(Math.min(fadeIn, fadeOut), 0.0f, 1.0f);
        float time = elapsed / 1_000_000_000.0f;

        int width = graphics.guiWidth();
        int height = graphics.guiHeight();

        // 1 – Whole-screen warm amber tint.
        graphics.fill(0, 0, width, height, color(112 * strength, 90, 58, 24));

        // 2 – Top/bottom dark vignette, fading from the edge to nothing.
        int vignette = Math.max(24, height / 5);
        // Dark at the top edge and transparent at the vignette's lower edge; the bottom call swaps
        // the two colours.
        graphics.fillGradient(0, 0, width, vignette, color(176 * strength, 0, 0, 0), 0);
        graphics.fillGradient(0, height - vignette, width, height, 0, color(176 * strength, 0, 0, 0));

        // 3 – Side vignette.
        int sideSteps = 8;
        int sideMax = Math.max(24, width / 8);
        for (int i = 0; i < sideSteps; i++) {
            // Eight bands stepping inward, from 144 times strength at the edge down to 18 times
            // strength at the innermost band.
            int alpha = (int) (144 * strength * (1.0f - i / (float) sideSteps));
            int x0 = sideMax * i / sideSteps;
            int x1 = sideMax * (i + 1) / sideSteps;
            graphics.fill(x0, 0, x1, height, color(alpha, 0, 0, 0));
            graphics.fill(width - x1, 0, width - x0, height, color(alpha, 0, 0, 0));
        }

        // 4 – Scrolling scanlines.
        int scrollOffset = (int) (time * 40.0f) % 4;
        int scanline = color(34 * strength, 0, 0, 0);
        for (int y = -scrollOffset; y < height; y += 4) {
            graphics.fill(0, y, width, y + 1, scanline);
        }

        // 5 – Two bright bars sweeping up the screen.
        for (int i = 0; i < 2; i++) {
            // The two bars are half a cycle apart, and each crosses the screen every 0.625 s.
            float phase = (time * 1.6f + i * 0.5f) % 1.0f;
            int y = (int) (height * (1.0f - phase));
            int h = 3 + i * 2;
            graphics.fill(0, y, width, y + h, color(64 * strength, 255, 240, 208));
            graphics.fill(0, y + h, width, y + h + 1, color(48 * strength, 0, 0, 0));
        }

        Minecraft minecraft = Minecraft.getInstance();
        Font font = minecraft.font;
        int alpha = (int) (255 * strength);
        // Below this alpha the text would barely show, so drawing stops here.
        if (alpha < 8) {
            return;
        }
        // Toggles every third of a second.
        boolean blink = ((int) (time * 3.0f) & 1) == 0;

        // 6 – The "◀◀" indicator, drawn at triple size.
        String arrows = "◀◀";
        int arrowScale = 3;
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2.0f, height / 2.0f - 30.0f);
        graphics.pose().scale(arrowScale, arrowScale);
        // Drawn at minus half its width in the scaled space, so the text centres on the translated
        // point.
        graphics.text(font, arrows, -font.width(arrows) / 2, 0, color(alpha, 255, 255, 255), true);
        graphics.pose().popMatrix();

        // 7 – The rewound-seconds readout. Counts up towards `seconds`.
        int shown = Math.round(seconds * progress);
        String rewound = "-" + shown + "s";
        graphics.pose().pushMatrix();
        graphics.pose().translate(width / 2.0f, height / 2.0f + 2.0f);
        graphics.pose().scale(2.0f, 2.0f);
        graphics.text(font, rewound, -font.width(rewound) / 2, 0, color(alpha, 255, 216, 106), true);
        graphics.pose().popMatrix();

        // 8 – REWIND label, blinking, in the top-left corner.
        if (blink) {
            graphics.text(font, "◀◀ REWIND", 14, 12, color(alpha, 255, 255, 255), true);
        }

        // 9 – Bottom-right countdown of the seconds left.
        int remaining = Math.max(0, seconds - shown);
        // Two-digit seconds left, e.g. 5 becomes 00:00:05.
        String countdown = String.format("00:00:%02d", remaining);
        graphics.text(font, countdown, width - 14 - font.width(countdown), height - 20,
                color(alpha, 255, 255, 255), true);
    }

    private static int color(float alpha, int red, int green, int blue) {
        // Only alpha is clamped; callers must pass colour channels already within 0..255.
        int a = Mth.clamp((int) alpha, 0, 255);
        return a << 24 | red << 16 | green << 8 | blue;
    }
}
