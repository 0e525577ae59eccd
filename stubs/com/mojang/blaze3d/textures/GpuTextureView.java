// Stand-in for Blaze3D's GpuTextureView (the game's renderer is not served here): the texture is a
// Java2D image, which GuiGraphicsExtractor.blit draws.
package com.mojang.blaze3d.textures;

import java.awt.image.BufferedImage;

public record GpuTextureView(BufferedImage image) {
}
