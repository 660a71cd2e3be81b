package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Hard black and white: each pixel's brightness is pushed towards black or white.
 */
public class BlackAndWhiteEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView m) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float luma = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  float bw = smoothstep(0.35, 0.65, luma);\n"
                + "  gl_FragColor = vec4(bw, bw, bw, color.a);\n"
                + "}\n";
    }
}
