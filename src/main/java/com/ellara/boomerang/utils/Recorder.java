/*
 * Acts as a process-wide recorder whose start, frame and stop requests are queued onto one
 * single-thread executor, so frames are encoded in arrival order and the stop task runs only after
 * every frame queued before it. The encoder and muxer are created at the first frame, fed one YUV
 * buffer per frame and drained after each; stopping sends end of stream, drains fully, closes the
 * file and posts the outcome.
 */
package com.ellara.boomerang.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import timber.log.Timber;

/**
 * Records the filtered playback: while recording, VideoSurfaceView hands it each drawn frame, which
 * is scaled to the set dimension and encoded (H.264, video only) into cacheDir/filtered_vid.mp4.
 * Encoding runs on its own thread; the listener hears back on the main thread, except for
 * onRecordingStart, which comes straight from setIsRecording.
 */
public class Recorder {

    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 30;
    private static final long TIMEOUT_US = 10000;

    private static Recorder instance;

    private RecorderListener listener;
    private File outputFile;
    /**
     * Defaults used until setDimension is called; frames are scaled to these sides.
     */
    private int width = 720, height = 1280;
    /**
     * Written by the caller and read in recordFrame, so it is volatile; the executor tasks never
     * read it.
     */
    private volatile boolean recording = false;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // encoder state, touched only on the executor thread
    private MediaCodec encoder;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * -1 until the encoder reports its output format and the track is added to the muxer.
     */
    private int trackIndex = -1;
    private boolean muxerStarted = false;
    private boolean semiPlanar = true;
    /**
     * Set by any encoding error; later frames are skipped and finish reports the error. Reset when
     * the next recording starts.
     */
    private boolean failed = false;
    private long firstTimestampNs = -1;
    private long lastPtsUs = -1;
    private int frameCount = 0;

    private Recorder() {
    }

    /**
     * A context creates the recorder if needed and binds it as the listener (when it is one);
     * null returns the existing instance, or null if none was created yet.
     */
    public static Recorder getInstance(Context ctx) {
        if (ctx != null) {
            // Each call with a context replaces the output file and the listener, so the last
            // context passed owns the callbacks.
            if (instance == null) instance = new Recorder();
            instance.outputFile = new File(ctx.getCacheDir(), "filtered_vid.mp4");
            instance.listener = ctx instanceof RecorderListener ? (RecorderListener) ctx : null;
        }
        return instance;
    }

    /**
     * Size of the recorded video; encoders need even sides.
     */
    public void setDimension(int width, int height) {
        // Odd sides are cut by one and the result is at least 2: 721 x 1 becomes 720 x 2.
        this.width = Math.max(2, width - width % 2);
        this.height = Math.max(2, height - height % 2);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * true starts a new recording; false ends it, writes the file and reports it.
     */
    public void setIsRecording(boolean isRecording) {
        // Repeating the current state does nothing, so a second start or stop queues no task.
        if (isRecording == recording) return;
        recording = isRecording;
        if (isRecording) {
            final int w = width, h = height;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A leftover encoder or muxer from an abandoned recording is released before
                    // the counters reset; the new encoder is made only at the first frame.
                    release();
                    failed = false;
                    firstTimestampNs = -1;
                    lastPtsUs = -1;
                    frameCount = 0;
                    if (outputFile.exists()) outputFile.delete();
                    Timber.d("recording %dx%d to %s", w, h, outputFile);
                }
            });
            if (listener != null) listener.onRecordingStart();
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs after all frames queued before the stop, since the executor has one
                    // thread.
                    finish();
                }
            });
        }
    }

    /**
     * Takes one RGBA frame as read back from GL (rows bottom up) with its timestamp.
     */
    public void recordFrame(ByteBuffer rgba, final int srcWidth, final int srcHeight, final long timestampNs) {
        if (!recording) return;
        // Pixels are copied now, so the queued task does not depend on the caller's buffer; a
        // shorter buffer leaves the rest zero.
        final byte[] pixels = new byte[srcWidth * srcHeight * 4];
        rgba.position(0);
        rgba.get(pixels, 0, Math.min(pixels.length, rgba.remaining()));
        final int w = width, h = height;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                encodeFrame(pixels, srcWidth, srcHeight, w, h, timestampNs);
            }
        });
    }

    /**
     * Drops the listener, so the recorder does not hold a finished activity; a recording that is
     * still running is abandoned.
     */
    public void setNull() {
        listener = null;
        if (recording) {
            // No finish runs and the listener is already gone, so nothing is reported; the encoder
            // and muxer are only released.
            recording = false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        }
    }

    private void encodeFrame(byte[] rgba, int srcWidth, int srcHeight, int w, int h, long timestampNs) {
        if (failed) return;
        try {
            // The first frame of a recording creates the encoder and muxer at the size captured in
            // recordFrame.
            if (encoder == null) startEncoder(w, h);
            long ptsUs;
            if (timestampNs > 0) {
                if (firstTimestampNs < 0) firstTimestampNs = timestampNs;
                // With real timestamps, times are relative to the first frame: 1,000,000,000 ns
                // then 1,033,333,333 ns give 0 and 33,333 us.
                ptsUs = (timestampNs - firstTimestampNs) / 1000;
            } else {
                // Without a timestamp the frame number sets the time at 30 fps: frame 3 gets
                // 100,000 us.
                ptsUs = frameCount * 1000000L / FRAME_RATE;
            }
            // A time not above the last one is pushed 1 ms past it, keeping times strictly
            // increasing.
            if (ptsUs <= lastPtsUs) ptsUs = lastPtsUs + 1000;
            lastPtsUs = ptsUs;
            frameCount++;

            byte[] yuv = toYuv(rgba, srcWidth, srcHeight, w, h);
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = encoder.getInputBuffers()[index];
                input.clear();
                input.put(yuv);
                encoder.queueInputBuffer(index, 0, yuv.length, ptsUs, 0);
            }
            drain(false);
        } catch (Exception e) {
            Timber.e(e, "encoding failed");
            // After any failure the codec is released and later frames return at once; finish
            // turns this into an error report.
            failed = true;
            release();
        }
    }

    private void startEncoder(int w, int h) throws Exception {
        encoder = MediaCodec.createEncoderByType(MIME_TYPE);
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        try {
            int[] formats = encoder.getCodecInfo().getCapabilitiesForType(MIME_TYPE).colorFormats;
            boolean hasSemiPlanar = false, hasPlanar = false;
            for (int f : formats) {
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) hasSemiPlanar = true;
                if (f == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) hasPlanar = true;
            }
            // Semi-planar input is the default; planar is used only when the codec lists it and
            // not semi-planar, and a failed capability lookup keeps the default.
            if (!hasSemiPlanar && hasPlanar) {
                colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
        } catch (RuntimeException e) {
            Timber.d("no codec capabilities, using semi-planar input");
        }
        semiPlanar = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, w, h);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // Bit rate is five bits per pixel per second: 720 x 1280 gives 4,608,000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, w * h * 5);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();

        muxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        bufferInfo = new MediaCodec.BufferInfo();
        trackIndex = -1;
        muxerStarted = false;
    }

    /**
     * Moves the encoded output into the muxer; at the end of the stream it waits for the last
     * buffer.
     */
    private void drain(boolean endOfStream) {
        ByteBuffer[] outputs = encoder.getOutputBuffers();
        int idleTries = 0;
        while (true) {
            int index = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At end of stream an empty poll is retried up to 100 times, about a second at 10
                // ms each, before giving up.
                if (!endOfStream || ++idleTries > 100) break;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputs = encoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Adding the track starts the muxer; encoded samples seen before this are not
                // written.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = outputs[index];
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the codec config went to the muxer with the output format
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }

    private void finish() {
        String error = null;
        if (failed || encoder == null) {
            error = failed ? "The video could not be encoded" : "No frames were recorded";
        } else {
            try {
                // Waits up to 100 ms for a buffer to carry the empty end-of-stream marker; if none
                // is free, drain still runs and stops after its retries.
                int index = encoder.dequeueInputBuffer(TIMEOUT_US * 10);
                if (index >= 0) {
                    encoder.queueInputBuffer(index, 0, 0, lastPtsUs + 1, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
                drain(true);
                if (!muxerStarted) error = "The encoder gave no output";
            } catch (Exception e) {
                Timber.e(e, "finishing the recording failed");
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
        }
        // Release runs on every path; stopping a started muxer is what completes the MP4 file.
        release();
        final String message = error;
        final String path = outputFile.getAbsolutePath();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one dropped by setNull in between
                // hears nothing.
                if (listener == null) return;
                if (message == null) listener.onRecordingCompleted(path);
                else listener.onRecordingError(message);
            }
        });
    }

    private void release() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                // not started
            }
            encoder.release();
            encoder = null;
        }
        if (muxer != null) {
            try {
                if (muxerStarted) muxer.stop();
            } catch (Exception e) {
                Timber.e(e, "muxer stop failed");
            }
            muxer.release();
            muxer = null;
        }
        muxerStarted = false;
    }

    /**
     * RGBA rows bottom up, any size, to YUV 4:2:0 of the recorded size (nearest pixel).
     */
    private byte[] toYuv(byte[] rgba, int srcWidth, int srcHeight, int w, int h) {
        int frameSize = w * h;
        byte[] yuv = new byte[frameSize * 3 / 2];
        for (int j = 0; j < h; j++) {
            // Rows are read bottom up to flip the GL image, with nearest-row scaling: for 1920
            // source rows and h 1280, j 0 reads row 1919 and j 640 reads row 959; the long product
            // avoids int overflow.
            int sy = srcHeight - 1 - (int) ((long) j * srcHeight / h);
            for (int i = 0; i < w; i++) {
                int sx = (int) ((long) i * srcWidth / w);
                int p = (sy * srcWidth + sx) * 4;
                int r = rgba[p] & 0xff, g = rgba[p + 1] & 0xff, b = rgba[p + 2] & 0xff;
                // Integer BT.601 studio-range conversion: luma 16..235, chroma centred on 128,
                // each clamped to a byte.
                yuv[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma pair per 2x2 block, taken from its top-left pixel.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    byte u = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    if (semiPlanar) {
                        // Semi-planar interleaves U and V in rows of w bytes after the Y plane;
                        // for w 4, h 2, pixel (2,0) puts U at 10 and V at 11.
                        int uv = frameSize + (j / 2) * w + i;
                        yuv[uv] = u;
                        yuv[uv + 1] = v;
                    } else {
                        // Planar stores a quarter-size U plane then a V plane; the same pixel puts
                        // U at 9 and V at 11.
                        int q = (j / 2) * (w / 2) + i / 2;
                        yuv[frameSize + q] = u;
                        yuv[frameSize + frameSize / 4 + q] = v;
                    }
                }
            }
        }
        return yuv;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    public interface RecorderListener {
        void onRecordingStart();

        void onRecordingCompleted(String filePath);

        void onRecordingError(String message);
    }
}
