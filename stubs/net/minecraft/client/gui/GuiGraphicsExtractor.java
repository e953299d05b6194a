// Stand-in for the game: a frame of the HUD that records what is drawn, at positions after the pose's transform.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One thing drawn: a fill, gradient, text or sprite; what holds the text or sprite id. */
    public record Drawn(String kind, String what, float x, float y, float x1, float y1, int color, float alpha) {
    }

    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    private void add(String kind, String what, float x0, float y0, float x1, float y1, int color, float alpha) {
        Vector2f a = pose.transformPosition(new Vector2f(x0, y0));
        Vector2f b = pose.transformPosition(new Vector2f(x1, y1));
        drawn.add(new Drawn(kind, what, a.x, a.y, b.x, b.y, color, alpha));
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        add("fill", "", x0, y0, x1, y1, argb, 1);
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int argbFrom, int argbTo) {
        add("gradient", Integer.toHexString(argbTo), x0, y0, x1, y1, argbFrom, 1);
    }

    public void text(Font font, String text, int x, int y, int argb, boolean dropShadow) {
        // dropShadow is ignored and no shadow is recorded. Only the text and its box are kept,
        // using the game's 9-pixel line height.
        add("text", text, x, y, x + font.width(text), y + 9, argb, 1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
        blitSprite(pipeline, sprite, x, y, w, h, 1.0F);
    }

    /** The sprite must exist as assets/<namespace>/textures/gui/sprites/<path>.png. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h, float alpha) {
        String path = "assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png";
        // The game draws its missing-texture sprite for an unknown sprite. This stub throws
        // instead, so a misnamed sprite surfaces as an exception.
        if (GuiGraphicsExtractor.class.getClassLoader().getResource(path) == null) {
            throw new IllegalStateException("Missing sprite " + path);
        }
        add("sprite", sprite.toString(), x, y, x + w, y + h, -1, alpha);
    }
}
