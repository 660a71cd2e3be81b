// Replacement for com.github.hiteshsondhi88.libffmpeg.ResponseHandler (FFmpegAndroid 0.3.x), which is not served
// here: the start and finish callbacks shared by the load and execute handlers.
package com.github.hiteshsondhi88.libffmpeg;

public interface ResponseHandler {

    void onStart();

    void onFinish();
}
