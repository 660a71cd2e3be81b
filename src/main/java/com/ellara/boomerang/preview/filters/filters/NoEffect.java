/*
 * Builds a fragment shader that writes each sampled video pixel out unchanged.
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Plays the clip unchanged.
 */
public class NoEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        return Shaders.external("  gl_FragColor = color;\n");
    }
}
