package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

import java.util.Locale;

/**
 * Stretches the colours away from mid grey by the given factor (1 leaves them as they are).
 */
public class ContrastEffect implements Contract {
    private final float contrast;

    public ContrastEffect(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // Locale.US keeps a dot decimal, since a comma would break the GLSL. With contrast 1.5, a
        // channel of 0.7 becomes 0.8.
        return Shaders.external("  gl_FragColor = vec4(clamp((color.rgb - 0.5) * " + String.format(Locale.US, "%f", contrast) + " + 0.5, 0.0, 1.0), color.a);\n");
    }
}
