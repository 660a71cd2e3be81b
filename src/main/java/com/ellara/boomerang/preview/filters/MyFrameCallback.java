package com.ellara.boomerang.preview.filters;

/**
 * Receives the index of a frame the user selected.
 */
public interface MyFrameCallback {

    void onFrameSelection(int frameIndex);

}
