/*
 * Exercises the Recorder singleton with a Screen context that logs each listener call in order.
 * Frames count only after setIsRecording(true), which reports start before returning.
 * setIsRecording(false) ends the recording, and its outcome arrives later, so waitFor idles the
 * main looper until enough entries exist. release calls setNull on the singleton after each test,
 * before the next test's getInstance takes its own Screen.
 */
package com.ellara.boomerang.utils;

import android.content.ContextWrapper;
import android.media.MediaFormat;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recording step of "Loop it": frames handed over while recording are encoded (Robolectric's
 * pass-through codec and muxer stand in for the device's) into cacheDir/filtered_vid.mp4, and the
 * listener hears the outcome on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecorderTest {

    /** A screen that listens to the recorder. */
    static class Screen extends ContextWrapper implements Recorder.RecorderListener {
        /**
         * Entries are kept in the order the callbacks ran: index 0 for start, and index 1 for the
         * outcome.
         */
        final List<String> heard = new ArrayList<>();

        Screen() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onRecordingStart() {
            heard.add("start");
        }

        @Override
        public void onRecordingCompleted(String filePath) {
            heard.add("done " + filePath);
        }

        @Override
        public void onRecordingError(String message) {
            heard.add("error " + message);
        }
    }

    /**
     * Up to 200 rounds of 20 ms, about 4 s; it never fails by itself, and a missing entry instead
     * fails the later get(index).
     */
    private static void waitFor(Screen screen, int count) throws Exception {
        for (int i = 0; i < 200 && screen.heard.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void release() {
        Recorder.getInstance(null).setNull();
    }

    @Test
    public void recordedFramesAreEncodedIntoFilteredVideo() throws Exception {
        // Input and output buffers are 64 * 48 * 3 / 2 = 4608 bytes, 1.5 bytes per pixel of a
        // 64x48 frame, and the codec copies input to output unchanged.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(64 * 48 * 3 / 2, 64 * 48 * 3 / 2,
                (in, out) -> out.put(in)));
        Screen screen = new Screen();
        Recorder recorder = Recorder.getInstance(screen);
        // The encoder size, 64x48, matches the codec buffers, while each frame passed in is 32x24
        // at 4 bytes per pixel.
        recorder.setDimension(64, 48);
        // frames before recording are not taken
        recorder.recordFrame(ByteBuffer.allocateDirect(32 * 24 * 4), 32, 24, 1000L);
        recorder.setIsRecording(true);
        assertTrue(recorder.isRecording());
        // Read without waiting, because start is heard before setIsRecording returns.
        assertEquals("start", screen.heard.get(0));
        for (int i = 1; i <= 5; i++) {
            // Five frames with evenly spaced, increasing timestamps.
            recorder.recordFrame(ByteBuffer.allocateDirect(32 * 24 * 4), 32, 24, i * 33333333L);
        }
        recorder.setIsRecording(false);
        // The second entry is the outcome, and it arrives only through the main looper.
        waitFor(screen, 2);
        assertFalse(recorder.isRecording());
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filtered_vid.mp4");
        assertEquals("done " + video.getAbsolutePath(), screen.heard.get(1));
        assertTrue(video.length() > 0);
    }

    @Test
    public void aRecordingWithoutFramesIsAnError() throws Exception {
        Screen screen = new Screen();
        Recorder recorder = Recorder.getInstance(screen);
        recorder.setIsRecording(true);
        // Stopping right after starting, with no frames in between, must give the error message as
        // the second entry.
        recorder.setIsRecording(false);
        waitFor(screen, 2);
        assertEquals("error No frames were recorded", screen.heard.get(1));
    }
}
