/*
 * Streams a file as an OkHttp request body in 2048-byte reads, flushing after each one and passing
 * the running byte total to a listener. If the read loop does not run to completion, the listener
 * gets -1 once from the finally block.
 */
package com.ellara.boomerang.services;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import timber.log.Timber;

public class CountingFileRequestBody extends RequestBody {

    /**
     * The listener fires once per read, so a 1,048,576-byte file produces about 512 progress
     * calls.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final ProgressListener listener;
    private final String contentType;

    public CountingFileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // The file length is sent as the body length, so the bytes written must match it.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        boolean transComplete = false;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                // Cleared at the start of each chunk, so a failure partway through leaves it
                // false. An empty file never enters the loop and also reports -1.
                transComplete = false;
                total += read;
                sink.flush();
                this.listener.transferred(total);
                transComplete = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            transComplete = false;
            // Passed on, so the call fails instead of sending a truncated body as complete.
            throw e;
        } finally {
            // Reports -1 when the transfer did not complete
            Timber.e("In finally ");
            if (!transComplete) {
                this.listener.transferred(-1);
                Timber.e("Trans");
            }
            Util.closeQuietly(source);

        }
    }


    /**
     * Package-private, so listeners can only be written inside the services package.
     */
    interface ProgressListener {

        void transferred(long num);
    }
}
