// Stand-in for Blaze3D's FilterMode (the game's renderer is not served here).
package com.mojang.blaze3d.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
