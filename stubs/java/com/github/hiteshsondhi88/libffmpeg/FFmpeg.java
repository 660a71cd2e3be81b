// Working replacement for com.github.hiteshsondhi88.libffmpeg.FFmpeg (FFmpegAndroid 0.3.x), whose bundled Android
// binary can't be had here. It runs the machine's ffmpeg (Debian's /usr/bin/ffmpeg, else "ffmpeg" on the PATH) with
// the given arguments on a background thread, one command at a time, and calls the handler back on the main
// thread as the library does: onStart, onProgress for each output line, then onSuccess(output) when ffmpeg exits
// with 0 or onFailure(output) otherwise, and last onFinish.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String DEBIAN_FFMPEG = "/usr/bin/ffmpeg";
    private static FFmpeg instance;

    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static String binary() {
        return new File(DEBIAN_FFMPEG).canExecute() ? DEBIAN_FFMPEG : "ffmpeg";
    }

    /** Checks that the ffmpeg binary runs; the answer comes on the main thread. */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // Unlike the library, which throws for an unsupported CPU, this throws only when the host
        // is not Unix-like; a binary that fails to run ends in onFailure instead.
        if (File.separatorChar != '/') {
            throw new FFmpegNotSupportedException("ffmpeg can only be run on a Unix-like host");
        }
        handler.onStart();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    Process process = new ProcessBuilder(binary(), "-version")
                            .redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
                    drain(process);
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess();
                        } else {
                            handler.onFailure();
                        }
                        handler.onFinish();
                    }
                });
            }
        }, "ffmpeg-load").start();
    }

    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        synchronized (this) {
            if (running) {
                throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
            }
            running = true;
        }
        final List<String> command = new ArrayList<>();
        command.add(binary());
        command.addAll(Arrays.asList(cmd));
        // Debian's ffmpeg writes a btrt box into each mp4 track, which the library's older binary did not; with
        // it, mp4parser loses the picture's codec settings when it appends three or more clips.
        if (cmd.length > 0 && cmd[cmd.length - 1].endsWith(".mp4")) {
            // The flag goes before the last argument, taken as the output: [-i, a.mov, out.mp4]
            // runs as ffmpeg -i a.mov -write_btrt 0 out.mp4.
            command.addAll(command.size() - 1, Arrays.asList("-write_btrt", "0"));
        }
        if (handler != null) {
            handler.onStart();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                boolean ok = false;
                try {
                    Process process = new ProcessBuilder(command)
                            .redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        if (handler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    handler.onProgress(progress);
                                }
                            });
                        }
                    }
                    ok = process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e.toString());
                }
                final boolean success = ok;
                // the next command may be started from the success or failure callback
                running = false;
                if (handler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success) {
                                handler.onSuccess(output.toString());
                            } else {
                                handler.onFailure(output.toString());
                            }
                            handler.onFinish();
                        }
                    });
                }
            }
        }, "ffmpeg-execute").start();
    }

    private static void drain(Process process) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        while (reader.readLine() != null) {
            // output of the version check is not needed
        }
    }
}
