package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/**
 * Darkens the edges of the picture; scale 0..1 sets how far the dark edge reaches in.
 */
public class VignetteEffect implements Contract {
    private final float scale;

    public VignetteEffect(float scale) {
        this.scale = scale;
    }

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // Scaling x by the aspect measures distance in height units. With scale 0.5, outer is
        // 0.75: darkening starts at radius 0.25 and goes fully black at 0.625. Locale.US keeps dot
        // decimals.
        return Shaders.external("  vec2 d = (vTextureCoord - 0.5) * vec2(" + String.format(Locale.US, "%f", aspect(surfaceView)) + ", 1.0);\n"
                + "  float outer = 1.0 - 0.5 * " + String.format(Locale.US, "%f", scale) + ";\n"
                + "  float shade = 1.0 - smoothstep(outer * 0.4, outer, length(d) * 1.2);\n"
                + "  gl_FragColor = vec4(color.rgb * shade, color.a);\n");
    }

    /**
     * Width over height of the surface, so the dark edge stays round; 1 before it is laid out.
     */
    private static float aspect(GLSurfaceView surfaceView) {
        // A null view also gives 1. Checking both sizes for zero keeps the division below from
        // producing infinity or NaN.
        if (surfaceView == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) return 1f;
        return (float) surfaceView.getWidth() / surfaceView.getHeight();
    }
}
