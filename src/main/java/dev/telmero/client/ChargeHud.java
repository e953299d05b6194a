package dev.telmero.client;

import dev.telmero.TelmeRo;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;

/**
 * Draws the rewind charges to the right of the hotbar.
 *
 * Two pixel-art modes, decided by the charge cap:
 * <ul>
 *   <li>cap <= 8: a row of hourglasses, and a stopwatch dial
 *       filling up to signal the next is recharging.</li>
 *   <li>cap > 8: a "ready" hourglass, a count, and a stopwatch dial.</li>
 * </ul>
 */
public final class ChargeHud {
    private static final Identifier FRAME = TelmeRo.id("hud/hourglass/frame");
    private static final Identifier SAND = TelmeRo.id("hud/hourglass/sand_top");
    private static final Identifier SHINE = TelmeRo.id("hud/hourglass/shine");
    private static final Identifier GLOW = TelmeRo.id("hud/hourglass/glow");
    private static final Identifier STOPWATCH = TelmeRo.id("hud/stopwatch");
    private static final int WIDTH = 13;
    private static final int HEIGHT = 18;
    /** The dull halo is drawn this much larger in every direction. */
    private static final int GLOW_PAD = 2;

    private static final int GAP = 2;
    /**
     * Horizontal advance per slot: 13 px icon plus 2 px gap, so 15.
     */
    private static final int STEP = WIDTH + GAP;

    /** Where the dial centre sits. */
    private static final float DIAL_X = 6.5f;
    private static final float DIAL_Y = 11.5f;
    /** Radius of the filled part of the dial. */
    private static final float WEDGE_RADIUS = 4.6f;
    /** Length of the hand in pixels. */
    private static final int HAND_LENGTH = 4;

    private static final int WEDGE_COLOR = 0xFF3FA7C9;
    private static final int HAND_COLOR = 0xFFFFF4D6;

    /** Every dial pixel with its angle, clockwise from 12 o'clock. */
    private static final List<float[]> FACE = new ArrayList<>();

    static {
        // Builds the dial once: every pixel centre inside WEDGE_RADIUS of the dial centre.
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                float px = x + 0.5f - DIAL_X;
                float py = y + 0.5f - DIAL_Y;
                if (Mth.sqrt(px * px + py * py) > WEDGE_RADIUS) {
                    continue;
                }
                // atan2(px, -py) is 0 straight up and grows clockwise; the sum and modulo map it
                // to 0 to 1, so right of centre gives 0.25.
                float angle = (float) ((Math.atan2(px, -py) + Math.PI * 2) % (Math.PI * 2) / (Math.PI * 2));
                FACE.add(new float[] {x, y, angle});
            }
        }
    }

    /** Beyond this the row is a "ready" hourglass and a count instead. */
    private static final int MAX_SHOWN = 8;
    private static final long POP_MILLIS = 350;
    private static final long FADE_MILLIS = 500;

    /** When each hourglass last filled, indexed by slot. */
    private static final long[] POP_START = new long[MAX_SHOWN];
    /** Start times of hourglasses currently crumbling away. */
    private static final List<Long> FADING = new ArrayList<>();

    private static boolean known;
    private static int charges;
    private static int max;
    private static float progress;

    private ChargeHud() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, TelmeRo.id("charges"), ChargeHud::render);
    }

    /**
     * The first update after connecting or reset only records state, so joining does not animate
     * every hourglass.
     */
    public static void update(int newCharges, int newMax, float newProgress) {
        if (known) {
            long now = Util.getMillis();
            // Sand pours into every hourglass that is owed.
            for (int i = charges; i < newCharges && i < MAX_SHOWN; i++) {
                POP_START[i] = now;
            }
            // A spent hourglass crumbles to the floor.
            for (int i = Math.max(0, newCharges); i < charges; i++) {
                FADING.add(now);
            }
        }
        known = true;
        charges = newCharges;
        max = newMax;
        progress = newProgress;
    }

    public static void reset() {
        known = false;
        FADING.clear();
    }

    /** The charges we last heard about, or -1 before any word from the server. */
    public static int charges() {
        // Callers can tell "no data yet" from "zero charges".
        return known ? charges : -1;
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // A max of 0 or less means there is nothing to draw.
        if (!known || max <= 0 || minecraft.player == null || minecraft.player.isSpectator()) {
            return;
        }
        long now = Util.getMillis();
        // Finished crumbles are pruned here, so FADING only shrinks while the HUD renders.
        FADING.removeIf(start -> now - start >= FADE_MILLIS);

        // 91 is half the vanilla hotbar width; 6 more leaves a small gap.
        int x = graphics.guiWidth() / 2 + 91 + 6;
        int y = graphics.guiHeight() - HEIGHT - 2;

        if (max > MAX_SHOWN) {
            if (charges > 0) {
                drawReady(graphics, x, y, now, 1f);
                // Count text sits 2 px after the hourglass, and x advances past its measured width
                // so the dial follows it.
                graphics.text(minecraft.font, "×" + charges, x + WIDTH + GAP, y + 5, -1, true);
                x += WIDTH + GAP + minecraft.font.width("×" + charges);
            }
            if (charges < max) {
                drawStopwatch(graphics, x, y, progress);
            }
            return;
        }

        // Fading hourglasses come after the full ones, so a spent slot crumbles where it stood.
        for (int i = 0; i < charges; i++) {
            long pop = now - POP_START[i];
            // A negative pop time, or a slot never filled, draws at full size.
            float scale = pop >= 0 && pop < POP_MILLIS ? popScale(pop / (float) POP_MILLIS) : 1f;
            drawReady(graphics, x, y, now, scale);
            x += STEP;
        }
        for (long start : FADING) {
            drawFading(graphics, x, y, (now - start) / (float) FADE_MILLIS);
            x += STEP;
        }
        if (charges < max) {
            drawStopwatch(graphics, x, y, progress);
        }
    }

    /** Grows past full size, then settles back. */
    private static float popScale(float t) {
        // Over 60% of the time it grows from 0.3 to 1.2, then falls back to 1.0 in the last 40%.
        return t < 0.6f
                ? Mth.lerp(t / 0.6f, 0.3f, 1.2f)
                : Mth.lerp((t - 0.6f) / 0.4f, 1.2f, 1.0f);
    }

    private static void drawReady(GuiGraphicsExtractor graphics, int x, int y, long now, float scale) {
        // Any scale other than exactly 1 means the slot is mid-pop.
        boolean popping = scale != 1f;
        if (popping) {
            // Scaling is done around the icon centre so the pop grows in place.
            graphics.pose().pushMatrix();
            graphics.pose().translate(x + WIDTH / 2f, y + HEIGHT / 2f);
            graphics.pose().scale(scale, scale);
            graphics.pose().translate(-(x + WIDTH / 2f), -(y + HEIGHT / 2f));
        }
        // Pulses at rest; full strength mid-bounce.
        float pulse = popping ? 1f : 0.55f + 0.45f * (0.5f + 0.5f * Mth.sin(now / 400f));
        // The dull halo sits a couple of pixels out.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, GLOW,
                x - GLOW_PAD, y - GLOW_PAD, WIDTH + GLOW_PAD * 2, HEIGHT + GLOW_PAD * 2, pulse);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, FRAME, x, y, WIDTH, HEIGHT);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SAND, x, y, WIDTH, HEIGHT);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SHINE, x, y, WIDTH, HEIGHT);
        if (popping) {
            graphics.pose().popMatrix();
        }
    }

    private static void drawFading(GuiGraphicsExtractor graphics, int x, int y, float t) {
        // The slot dims and trembles as it goes.
        float alpha = Mth.clamp(1.0f - t, 0.0f, 1.0f);
        // Three full sine swings over the fade, up to 2 px wide and shrinking to none at the end.
        int shake = Math.round(Mth.sin(t * Mth.PI * 6) * 2 * (1 - t));
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, FRAME, x + shake, y, WIDTH, HEIGHT, alpha);
        // Squaring the alpha makes the sand fade faster than the frame.
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, SAND, x + shake, y, WIDTH, HEIGHT, alpha * alpha);
    }

    private static void drawStopwatch(GuiGraphicsExtractor graphics, int x, int y, float fill) {
        fill = Mth.clamp(fill, 0.0f, 1.0f);
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, STOPWATCH, x, y, WIDTH, HEIGHT);
        // Fill clockwise from 12 o'clock, pixel by pixel.
        for (float[] pixel : FACE) {
            // Pixels whose angle is below the fill are coloured, so 0.25 fills the top-right
            // quarter.
            if (pixel[2] < fill) {
                int px = x + (int) pixel[0];
                int py = y + (int) pixel[1];
                graphics.fill(px, py, px + 1, py + 1, WEDGE_COLOR);
            }
        }
        // The hand sweeps with the fill and stops with it.
        float angle = fill * (Mth.PI * 2);
        // The hand is plotted one pixel per unit of radius out to HAND_LENGTH.
        for (int r = 0; r <= HAND_LENGTH; r++) {
            int px = x + Mth.floor(DIAL_X + Mth.sin(angle) * r);
            int py = y + Mth.floor(DIAL_Y - Mth.cos(angle) * r);
            graphics.fill(px, py, px + 1, py + 1, HAND_COLOR);
        }
    }
}
