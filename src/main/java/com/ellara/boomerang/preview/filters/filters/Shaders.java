package com.ellara.boomerang.preview.filters.filters;

/**
 * The part every filter's fragment shader shares: it samples the video's external texture.
 */
final class Shaders {

    /**
     * This class has only static helpers and is never instantiated.
     */
    private Shaders() {
    }

    /** A fragment shader whose main reads the pixel into {@code color}, then runs the given body. */
    static String external(String body) {
        // The #extension line must come before any other code. body runs inside main after color
        // is set, and must write gl_FragColor.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + body
                + "}\n";
    }
}
