/*
 * Declares getShader, which returns a String for a given GLSurfaceView.
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

public interface Contract {

    String getShader(GLSurfaceView surfaceView);

}
