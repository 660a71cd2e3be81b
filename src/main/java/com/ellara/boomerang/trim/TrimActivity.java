package com.ellara.boomerang.trim;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MediaBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityTrimBinding;
import com.ellara.boomerang.preview.filters.FiltersActivity;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import timber.log.Timber;

/**
 * Shows the video picked in the gallery (its content Uri comes as the Parcelable extra "path") and
 * lets the user choose where its two seconds start. ffmpeg cuts them to cacheDir/temp2SecVideo.mp4,
 * the clip the filters screen plays, and FiltersActivity opens with the clip's size, length,
 * type and sound.
 */
public class TrimActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private static final int CLIP_MS = 2000;
    private ActivityTrimBinding mBinding;
    private Uri videoUri;
    private File inputFile;
    private long durationMs = 0;
    private int startMs = 0;
    private boolean trimming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_trim);

        // ffmpeg needs a file, so the picked video is copied to the cache first.
        videoUri = getIntent().getParcelableExtra("path");
        // The copy always has this name, so each pick overwrites the last one.
        inputFile = new File(getCacheDir(), "pickedVideo");
        if (videoUri == null || !copyToFile(videoUri, inputFile)) {
            onTrimFailed();
            return;
        }
        durationMs = readDuration(inputFile);
        updateSeekBar();
        mBinding.seekBar.setOnSeekBarChangeListener(this);

        mBinding.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The player knows the length when the file itself did not tell it.
                if (durationMs <= 0 && mediaPlayer.getDuration() > 0) {
                    durationMs = mediaPlayer.getDuration();
                    updateSeekBar();
                }
                mediaPlayer.setLooping(true);
            }
        });
        mBinding.videoView.setVideoPath(inputFile.getAbsolutePath());
        mBinding.videoView.start();

        mBinding.trimBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trim();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also runs for changes the user did not make. Only user moves seek the player.
        startMs = progress;
        showRange();
        if (fromUser) {
            mBinding.videoView.seekTo(progress);
            mBinding.videoView.start();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Back always returns to the camera page rather than the previous screen.
     */
    @Override
    public void onBackPressed() {
        // The camera page closed itself when it opened this screen, so back reopens it.
        openCameraPage();
    }

    /**
     * The bar chooses the start of the two seconds; a video of two seconds or less is taken whole.
     */
    private void updateSeekBar() {
        // The bar is measured in ms of start position. E.g. 5300 ms gives a max of 3300, so the
        // start can be 0 to 3.3 s. A video of 1500 ms gives 0, and the bar is disabled.
        int max = (int) Math.max(0, durationMs - CLIP_MS);
        mBinding.seekBar.setMax(max);
        mBinding.seekBar.setEnabled(max > 0);
        // Keeps the chosen start within the new range.
        if (startMs > max) startMs = max;
        showRange();
    }

    private void showRange() {
        // E.g. start 1200 with 5300 ms shows "1.2 s - 3.2 s". A 1500 ms video shows "0.0 s - 1.5
        // s". An unknown length (0) assumes a full two seconds.
        long end = startMs + (durationMs > 0 ? Math.min(CLIP_MS, durationMs) : CLIP_MS);
        mBinding.rangeText.setText(String.format(Locale.US, "%.1f s - %.1f s", startMs / 1000f, end / 1000f));
    }

    private void trim() {
        // The flag and the disabled button stop a second ffmpeg run. The flag is never reset
        // because every outcome leaves the screen through openFilters or onTrimFailed, both of
        // which finish.
        if (trimming) return;
        trimming = true;
        mBinding.trimBt.setEnabled(false);
        mBinding.progressBar.setVisibility(View.VISIBLE);
        mBinding.videoView.pause();

        final File output = new File(getCacheDir(), "temp2SecVideo.mp4");
        // Re-encoded, so the cut is exact, the picture is upright and both sides are even, as the
        // recorder and the scaling steps later need.
        String[] command = {"-y", "-ss", String.format(Locale.US, "%.3f", startMs / 1000f),
                "-i", inputFile.getAbsolutePath(), "-t", "2",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-pix_fmt", "yuv420p",
                "-preset", "ultrafast", output.getAbsolutePath()};
        try {
            FFmpeg.getInstance(this).execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    openFilters(output);
                }

                @Override
                public void onFailure(String message) {
                    Timber.e("trim failed: %s", message);
                    onTrimFailed();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            Timber.e(e, "ffmpeg is busy");
            onTrimFailed();
        }
    }

    private void openFilters(File clip) {
        // The picked copy is not needed once the clip exists.
        inputFile.delete();
        ClipInfo info = readClipInfo(clip);
        Intent intent = new Intent(this, FiltersActivity.class);
        // The size extras are only sent when the clip's header gave a size.
        if (info != null && info.width > 0 && info.height > 0) {
            intent.putExtra("vidWidth", info.width);
            intent.putExtra("vidHeight", info.height);
        }
        intent.putExtra("vidLength", info != null ? info.lengthMs : 0L);
        // This is the MIME type of the picked video, not of the clip, and it can be null.
        intent.putExtra("vidEncoding", getContentResolver().getType(videoUri));
        intent.putExtra("vidAudio", info != null && info.hasAudio);
        startActivity(intent);
        finish();
    }

    private void onTrimFailed() {
        Toast.makeText(this, "This video can't be trimmed. Try another one.", Toast.LENGTH_LONG).show();
        openCameraPage();
    }

    private void openCameraPage() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("UPLOAD_NF", 1);
        intent.putExtra("in_session", true);
        startActivity(intent);
        finish();
    }

    private boolean copyToFile(Uri uri, File file) {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null instead of throwing.
            if (in == null) return false;
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "could not read %s", uri);
            return false;
        }
    }

    /**
     * Length in ms from the platform's retriever, else from the file's own header (mp4, 3gp, mov);
     * 0 when neither knows it.
     */
    private long readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric value throws NumberFormatException, which is caught below, and the
            // header is tried instead.
            if (duration != null) return Long.parseLong(duration);
        } catch (RuntimeException e) {
            Timber.d("no metadata from the retriever: %s", e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        ClipInfo info = readClipInfo(file);
        return info != null ? info.lengthMs : 0;
    }

    /**
     * Size and length of the video track and whether there is a sound track, read from the
     * file's header boxes; null when the file is not an ISO media file.
     */
    private static ClipInfo readClipInfo(File file) {
        IsoFile isoFile = null;
        try {
            isoFile = new IsoFile(file.getAbsolutePath());
            // Without a movie box there are no tracks to read.
            if (isoFile.getMovieBox() == null) return null;
            ClipInfo info = new ClipInfo();
            for (TrackBox track : isoFile.getMovieBox().getBoxes(TrackBox.class)) {
                MediaBox media = track.getMediaBox();
                String handler = media.getHandlerBox().getHandlerType();
                // With several video tracks, the last one read wins.
                if ("vide".equals(handler)) {
                    TrackHeaderBox header = track.getTrackHeaderBox();
                    // The track header gives the size as fixed-point values, and the cast drops
                    // the fraction.
                    info.width = (int) header.getWidth();
                    info.height = (int) header.getHeight();
                    // The duration is in timescale units. Multiplying first keeps ms precision,
                    // e.g. 60000 units at a timescale of 30000 give 2000 ms. A timescale of 0
                    // throws ArithmeticException, which yields null.
                    info.lengthMs = media.getMediaHeaderBox().getDuration() * 1000
                            / media.getMediaHeaderBox().getTimescale();
                } else if ("soun".equals(handler)) {
                    info.hasAudio = true;
                }
            }
            return info;
        } catch (IOException | RuntimeException e) {
            Timber.d("not an ISO media file: %s", e.getMessage());
            return null;
        } finally {
            if (isoFile != null) {
                try {
                    isoFile.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }

    private static class ClipInfo {
        int width, height;
        long lengthMs;
        boolean hasAudio;
    }
}
