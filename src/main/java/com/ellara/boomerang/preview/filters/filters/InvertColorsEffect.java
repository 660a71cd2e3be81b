/*
 * Builds a fragment shader body that subtracts each colour channel from 1 and keeps alpha; red
 * (1,0,0) becomes cyan (0,1,1).
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Shows the negative of the picture.
 */
public class InvertColorsEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        return Shaders.external("  gl_FragColor = vec4(1.0 - color.rgb, color.a);\n");
    }
}
