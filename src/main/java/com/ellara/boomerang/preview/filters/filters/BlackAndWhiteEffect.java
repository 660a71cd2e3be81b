package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Hard black and white: each pixel's brightness is pushed towards black or white.
 */
public class BlackAndWhiteEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // The weights give luma. smoothstep turns luma below 0.35 black and above 0.65 white, with
        // a soft ramp between. For example, luma 0.5 gives 0.5.
        return Shaders.external("  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  float bw = smoothstep(0.35, 0.65, luma);\n"
                + "  gl_FragColor = vec4(bw, bw, bw, color.a);\n");
    }
}
