/*
 * Builds a fragment shader that replaces each pixel's colour with one weighted brightness value
 * and keeps alpha.
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Shows the picture in shades of grey.
 */
public class GreyScaleEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // The weights sum to 1, so white stays 1 and pure red gives 0.299.
        return Shaders.external("  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  gl_FragColor = vec4(grey, grey, grey, color.a);\n");
    }
}
