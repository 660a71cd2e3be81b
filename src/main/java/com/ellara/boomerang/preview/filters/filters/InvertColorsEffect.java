package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Shows the negative of the picture.
 */
public class InvertColorsEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView m) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  gl_FragColor = vec4(1.0 - color.rgb, color.a);\n"
                + "}\n";
    }
}
