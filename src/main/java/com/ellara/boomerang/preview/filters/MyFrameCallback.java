package com.ellara.boomerang.preview.filters;

/**
 * Receives the full-size drawable id of the frame the user selected.
 */
public interface MyFrameCallback {

    void onFrameSelection(int frameResId);

}
