// Replacement for com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler (FFmpegAndroid 0.3.x).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {

    void onFailure();

    void onSuccess();
}
