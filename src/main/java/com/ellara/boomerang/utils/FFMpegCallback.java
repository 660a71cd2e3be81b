package com.ellara.boomerang.utils;

/**
 * Progress of an ffmpeg job started through FFMpegUtils; onFinish always comes last.
 */
public interface FFMpegCallback {

    void onFailure(String message);

    void onSuccess(String message);

    void onProcessingStart();

    void onProgress(String message);

    /**
     * Also sent straight after onFailure when the job could not start at all.
     */
    void onFinish();
}
