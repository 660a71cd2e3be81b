// Replacement for com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler (FFmpegAndroid 0.3.x): an
// execute handler whose callbacks do nothing until overridden.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {

    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
