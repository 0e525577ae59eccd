// Stand-in for Blaze3D's GpuSampler (the game's renderer is not served here): the stand-in draws
// with Java2D, so a sampler carries only its filter.
package com.mojang.blaze3d.textures;

public record GpuSampler(FilterMode filter) {
}
