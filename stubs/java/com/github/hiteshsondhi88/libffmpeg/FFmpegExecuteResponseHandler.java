// Replacement for com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler (FFmpegAndroid 0.3.x).
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {

    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
