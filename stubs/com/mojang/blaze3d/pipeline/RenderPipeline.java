// Stand-in for Blaze3D's RenderPipeline (the game's renderer is not served here): a named pipeline.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
