/*
 * Builds a fragment shader body that remaps each colour channel separately on top of
 * Shaders.external.
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Cross-processed film look: strong reds and greens, washed yellowish blues.
 */
public class CrossProcessEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // Blue is squeezed into 0.2 to 0.8, so 0.0 becomes 0.2; red at or below 0.05 becomes 0.
        return Shaders.external("  vec3 c;\n"
                + "  c.r = smoothstep(0.05, 0.95, color.r);\n"
                + "  c.g = smoothstep(0.0, 1.0, color.g * 1.1 - 0.05);\n"
                + "  c.b = color.b * 0.6 + 0.2;\n"
                + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n");
    }
}
