// Replacement for com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException (FFmpegAndroid 0.3.x),
// which is not served here: thrown by loadBinary when no ffmpeg binary can be run on this machine.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
