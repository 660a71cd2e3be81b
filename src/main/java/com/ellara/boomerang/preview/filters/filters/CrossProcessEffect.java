package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Cross-processed film look: strong reds and greens, washed yellowish blues.
 */
public class CrossProcessEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView m) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  vec3 c;\n"
                + "  c.r = smoothstep(0.05, 0.95, color.r);\n"
                + "  c.g = smoothstep(0.0, 1.0, color.g * 1.1 - 0.05);\n"
                + "  c.b = color.b * 0.6 + 0.2;\n"
                + "  gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
                + "}\n";
    }
}
