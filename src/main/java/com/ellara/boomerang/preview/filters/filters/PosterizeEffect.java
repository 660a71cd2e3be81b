package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Cuts each colour down to a few flat levels.
 */
public class PosterizeEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // This gives six levels per channel, in steps of 0.2. For example, 0.47 gives floor(2.85)
        // / 5 = 0.4.
        return Shaders.external("  gl_FragColor = vec4(floor(color.rgb * 5.0 + 0.5) / 5.0, color.a);\n");
    }
}
