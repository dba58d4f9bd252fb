// Stand-in for blaze3d's RenderSystem: only what ApsAreas calls, plus the blend flag the stand-in draw context reads; not the real code.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    /** Host side: whether textures are alpha-blended over what lies beneath (else they replace it). */
    public static boolean isBlendEnabled() {
        return blend;
    }
}
