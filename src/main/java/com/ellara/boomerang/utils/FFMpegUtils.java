/*
 * Builds one ffmpeg command that lays a picture over every frame of a video, runs it on the
 * libffmpeg singleton and passes each handler event straight to the caller's FFMpegCallback. The
 * overlay size is given or taken from the video, and the audio is copied, not re-encoded. When
 * ffmpeg is busy, the call fails at once and the callback still gets onFailure then onFinish.
 */
package com.ellara.boomerang.utils;

import com.ellara.boomerang.App;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.util.Locale;

import timber.log.Timber;

/**
 * ffmpeg jobs on finished videos.
 */
public class FFMpegUtils {

    /**
     * Burns the overlay image, stretched to width x height (the video's size), over the whole
     * video into outputPath; the sound is copied. Without a size the overlay takes the video's.
     */
    public static void applyImageOverlay(String inputVideo, String overlayImagePath, String outputPath,
                                         int width, int height, final FFMpegCallback callback) {
        // Input 0 is the video and input 1 the picture. With 720 and 1280 the filter reads
        // "[1:v]scale=720:1280[ov];[0:v][ov]overlay=0:0"; a zero or negative side switches to
        // scale2ref, which sizes the picture to the video frame.
        String filter = width > 0 && height > 0
                ? String.format(Locale.US, "[1:v]scale=%d:%d[ov];[0:v][ov]overlay=0:0", width, height)
                : "[1:v][0:v]scale2ref[ov][base];[base][ov]overlay=0:0";
        // -y lets ffmpeg overwrite an existing output file instead of stopping to ask.
        String[] command = {"-y", "-i", inputVideo, "-i", overlayImagePath,
                "-filter_complex", filter, "-c:a", "copy", "-preset", "ultrafast", outputPath};
        try {
            FFmpeg.getInstance(App.getInstance()).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    callback.onProcessingStart();
                }

                @Override
                public void onProgress(String message) {
                    callback.onProgress(message);
                }

                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(message);
                }

                @Override
                public void onFailure(String message) {
                    Timber.e("overlay failed: %s", message);
                    callback.onFailure(message);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Timber.e(e, "ffmpeg is busy");
            callback.onFailure(e.getMessage());
            callback.onFinish();
        }
    }
}
