package com.ellara.boomerang.preview.filters.filters;

import android.opengl.GLSurfaceView;

/**
 * Shows the picture in shades of grey.
 */
public class GreyScaleEffect implements Contract {
    @Override
    public String getShader(GLSurfaceView m) {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  gl_FragColor = vec4(grey, grey, grey, color.a);\n"
                + "}\n";
    }
}
