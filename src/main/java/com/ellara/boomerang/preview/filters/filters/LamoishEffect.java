/*
 * Builds a fragment shader that boosts saturation and contrast, then darkens pixels by their
 * distance from the centre.
 */
package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Toy-camera look: richer colours, more contrast and dark corners.
 */
public class LamoishEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView surfaceView) {
        // A mix factor of 1.5 pushes colours away from grey; a corner, about 0.707 from the
        // centre, gets a shade near 0.03.
        return Shaders.external("  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  vec3 c = mix(vec3(grey), color.rgb, 1.5);\n"
                + "  c = clamp((c - 0.5) * 1.3 + 0.5, 0.0, 1.0);\n"
                + "  float shade = 1.0 - smoothstep(0.3, 0.75, distance(vTextureCoord, vec2(0.5)));\n"
                + "  gl_FragColor = vec4(c * shade, color.a);\n");
    }
}
