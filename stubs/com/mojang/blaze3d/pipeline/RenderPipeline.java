// Stand-in for the game's renderer: a named way of drawing.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
