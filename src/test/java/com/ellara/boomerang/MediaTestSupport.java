package com.ellara.boomerang;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the media tests: clips made with the machine's ffmpeg, facts read with ffprobe, and
 * waiting for the activity the app starts once ffmpeg's callbacks arrive.
 */
public final class MediaTestSupport {

    private MediaTestSupport() {
    }

    public static String run(String... command) throws Exception {
        // stderr is merged into stdout, so one read drains everything and the child cannot block
        // on a full error pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out;
        try (InputStream in = p.getInputStream()) {
            // All output is read before waitFor, or a chatty process could fill the pipe and never
            // exit.
            out = readAll(in);
        }
        String text = new String(out, StandardCharsets.UTF_8);
        // Exit code 0 is required. A failure message shows the command and its output.
        assertEquals(Arrays.toString(command) + "\n" + text, 0, p.waitFor());
        return text.trim();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buffer.write(b, 0, n);
        return buffer.toByteArray();
    }

    /** A test-pattern clip of the given size and length, with a tone when withAudio. */
    public static File makeClip(File file, int w, int h, double seconds, boolean withAudio) throws Exception {
        // The parent folder is created for fresh paths, and -y overwrites an existing file.
        file.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                "-i", "testsrc=size=" + w + "x" + h + ":rate=30:duration=" + seconds));
        if (withAudio) {
            // The tone is a 440 Hz sine wave encoded as AAC.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // ultrafast keeps test encodes quick, and yuv420p gives the common H.264 pixel layout.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getAbsolutePath()));
        run(cmd.toArray(new String[0]));
        return file;
    }

    public static double duration(File file) throws Exception {
        // csv=p=0 prints the bare number, for example "2.000000".
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()));
    }

    public static boolean hasAudio(File file) throws Exception {
        // Output is empty when the file has no audio stream.
        return !run("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", file.getAbsolutePath()).isEmpty();
    }

    /** Width x height of the first video stream, e.g. "320x240". */
    public static String size(File file) throws Exception {
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height",
                "-of", "csv=s=x:p=0", file.getAbsolutePath());
    }

    /** RGB of one pixel of the first frame. */
    public static int[] pixel(File file, int x, int y) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getAbsolutePath(), "-vframes", "1",
                "-vf", "format=rgb24,crop=1:1:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = readAll(p.getInputStream());
        p.waitFor();
        // & 0xff turns Java's signed bytes into 0..255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app starts an activity of the given class (ffmpeg works on
     * its own thread and answers through the main looper); other started activities are skipped.
     */
    public static Intent waitForStart(Class<?> activity, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent next;
            // Every started intent is drained, since those of other classes are skipped for good.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            // The pause gives ffmpeg's thread time to post its callbacks.
            Thread.sleep(50);
        }
        fail(activity.getSimpleName() + " was not started");
        // fail always throws, so this return exists only to satisfy the compiler.
        return null;
    }
}
