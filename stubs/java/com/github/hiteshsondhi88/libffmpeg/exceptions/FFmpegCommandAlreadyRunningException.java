// Replacement for com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException (FFmpegAndroid
// 0.3.x), which is not served here: thrown by execute while an earlier command still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
