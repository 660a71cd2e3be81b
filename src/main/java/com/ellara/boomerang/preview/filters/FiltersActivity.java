/*
 * Previews a short cached clip through a VideoSurfaceView with a chosen color effect and frame
 * overlay, then records and processes it into a looped video for sharing. onCreate binds the
 * player and the Recorder singleton, and a polling runnable waits for playback to learn the clip's
 * size and whether it has audio before building the frame list. changeFilter swaps the surface
 * effect, onAudioClick and onFrameSelection set the sound and overlay choices, and loopIt replays
 * the clip from the start while switching the Recorder on and toggling it again at the clip's end.
 * Recorder callbacks show the progress dialog and start CreateRecoil once; its result goes either
 * straight to ShareActivity or first through an FFmpeg image overlay whose onFinish opens
 * ShareActivity. Player errors, recording errors and a confirmed back press release the player and
 * return to MainActivity.
 */
package com.ellara.boomerang.preview.filters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityFiltersBinding;
import com.ellara.boomerang.preview.filters.filters.BlackAndWhiteEffect;
import com.ellara.boomerang.preview.filters.filters.ContrastEffect;
import com.ellara.boomerang.preview.filters.filters.CrossProcessEffect;
import com.ellara.boomerang.preview.filters.filters.GreyScaleEffect;
import com.ellara.boomerang.preview.filters.filters.InvertColorsEffect;
import com.ellara.boomerang.preview.filters.filters.LamoishEffect;
import com.ellara.boomerang.preview.filters.filters.NoEffect;
import com.ellara.boomerang.preview.filters.filters.PosterizeEffect;
import com.ellara.boomerang.preview.filters.filters.VignetteEffect;
import com.ellara.boomerang.preview.filters.view.VideoSurfaceView;
import com.ellara.boomerang.recoil.CreateRecoil;
import com.ellara.boomerang.share.ShareActivity;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.FFMpegCallback;
import com.ellara.boomerang.utils.FFMpegUtils;
import com.ellara.boomerang.utils.FirebaseAnalyticsHelper;
import com.ellara.boomerang.utils.Recorder;
import com.ellara.boomerang.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FiltersActivity extends AppCompatActivity implements
        Recorder.RecorderListener, CreateRecoil.VideoProcessListener,
        FFMpegCallback, MyFrameCallback {
    private VideoSurfaceView mVideoView = null;
    private MediaPlayer mMediaPlayer = null;
    private ActivityFiltersBinding mBinding;
    private ProgressDialog progressDialog;
    /**
     * Output path of CreateRecoil: it goes to ShareActivity when no frame is chosen, and otherwise
     * is the overlay input that onFinish deletes from the cache.
     */
    private String filteredVideo;
    /**
     * Set when the first recording completes so that CreateRecoil runs only once;
     * onVideoProcessFailure is the only place that clears it.
     */
    private boolean ffmpegStarted = false;
    /**
     * True from onCreate or onResume until onStop; showing and dismissing the progress dialog are
     * skipped while it is false.
     */
    private boolean isActivityActive = false;
    /**
     * Size taken from the intent extras, defaulting to 720x1280. It is used for the Recorder,
     * CreateRecoil and view fitting, unlike mWidth and mHeight, which come from the decoded
     * player.
     */
    private int vidWidth, vidHeight;
    private boolean hasAudio = false;
    /**
     * Read from the playing MediaPlayer; they choose landscape or portrait frames and size the
     * FFmpeg overlay. They stay 0 until a track has been seen.
     */
    private int mWidth, mHeight;
    private FramesRecyclerAdapter mAdapter;
    /**
     * Drawable of the chosen frame. -1 means nothing has been picked yet and is treated like
     * R.drawable.normal, that is, no overlay.
     */
    private int mSelectedDrawable = -1;
    private Item item;
    /**
     * The saved_options store, where keep_audio and sequence_rfrf are written.
     */
    private SharedPreferences preferences;
    /**
     * Target in the public Pictures/RECOIL folder for the overlaid video. It is set in
     * onVideoProcessCompleted and handed to ShareActivity by onFinish.
     */
    private String destFilePath;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vidWidth = 720;
        vidHeight = 1280;
        // Only the presence of vidHeight is checked; Bundle.getInt returns 0 for a missing
        // vidWidth.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("vidHeight")) {
            vidWidth = getIntent().getExtras().getInt("vidWidth");
            vidHeight = getIntent().getExtras().getInt("vidHeight");
        }
        Timber.d("width %d, height %d", vidWidth, vidHeight);

        // Only this call hands the activity, a RecorderListener, to Recorder; every later
        // Recorder.getInstance call in this class passes null.
        Recorder.getInstance(this);

        Recorder.getInstance(null).setDimension(vidWidth, vidHeight);
        mMediaPlayer = new MediaPlayer();
        progressDialog = Utils.createDialog(this, getString(R.string.looping));

        // A failure here is only logged, and setup goes on.
        try {
            File cacheDir = getCacheDir();
            mMediaPlayer.setDataSource(cacheDir + File.separator + "temp2SecVideo.mp4");
            mMediaPlayer.setLooping(false);
        } catch (Exception e) {
            Timber.e(e.getMessage(), e);
        }

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_filters);
        AdUtils.loadBannerAd(mBinding.adView);
        item = new Item();
        mBinding.setItem(item);
        preferences = getSharedPreferences("saved_options", Context.MODE_PRIVATE);
        mVideoView = mBinding.mVideoSurfaceView;
        // NoEffect matches Item.selectedFilter's default of 1, which is the f1 button.
        mVideoView.init(mMediaPlayer, new NoEffect());


        // Polls every 100 ms on the main thread until the player is playing. The first time it
        // sees playback, it records the size and audio state and builds the frame list, and then
        // it stops re-posting itself.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer.isPlaying()) {
                    for (MediaPlayer.TrackInfo ti : mMediaPlayer.getTrackInfo()) {
                        // Size is read inside the track loop, so a player that reports no tracks
                        // leaves mWidth and mHeight at 0. populateFrames then picks portrait,
                        // because 0 > 0 is false.
                        mWidth = mMediaPlayer.getVideoWidth();
                        mHeight = mMediaPlayer.getVideoHeight();
                        if (ti.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                            hasAudio = true;
                            // enableAudio false together with the active icon means sound is kept;
                            // onAudioClick and loopIt store the negation of enableAudio as
                            // keep_audio.
                            item.enableAudio.set(false);
                            mBinding.soundBt.setImageResource(R.drawable.ic_audio_active);
                        }
                    }

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getCacheDir() + File.separator + "temp2SecVideo.mp4");

                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // nothing to release
                    }
                    if (mAdapter == null) populateFrames();
                } else {
                    // Checks again through the handler until playback begins.
                    handler.postDelayed(this, 100);
                }
            }
        };
        handler.post(runnable);

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Stops the size and audio check, which is still queued while nothing plays.
                handler.removeCallbacks(runnable);
                // Falls back to an empty Bundle, so absent extras are logged as null instead of
                // throwing.
                Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                String videoData = "Duration: " + bundle.get("vidLength") +
                        " Encoding: " + bundle.get("vidEncoding") +
                        " Width: " + vidWidth + " Height: " + vidHeight +
                        " Audio: " + bundle.get("vidAudio");
                Crashlytics.logException(new Exception(videoData));

                Timber.d("Video Data: " + videoData);
                Timber.e("MP Error: " + what);
                Toast.makeText(FiltersActivity.this, R.string.filter_fail_msg, Toast.LENGTH_LONG).show();
                mMediaPlayer.release();
                Intent intent = new Intent(FiltersActivity.this, MainActivity.class);
                intent.putExtra("UPLOAD_NF", 1);
                intent.putExtra("in_session", true);
                startActivity(intent);
                finish();
                return false;
            }
        });

        isActivityActive = true;
        // setStatusBarColor exists only from API 21 (Lollipop) onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        }


        mBinding.loopItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Builds the frame choices: landscape frames when the player's width exceeds its height,
     * portrait otherwise. For example, 1280x720 gives four entries, while 720x1280 or a square
     * clip gives three. The first entry in both lists uses R.drawable.normal, which
     * onFrameSelection and onVideoProcessCompleted treat as no overlay. It runs after playback
     * begins, because mWidth and mHeight are only set then.
     */
    private void populateFrames() {

        mBinding.framesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBinding.framesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        List<Frame> list = new ArrayList<>();

        if (mWidth > mHeight) {
            list.add(new Frame(R.drawable.normal, R.drawable.normal, "No Frame"));
            list.add(new Frame(R.drawable.land_frame_1s, R.drawable.land_frame_1, "Frame 1"));
            list.add(new Frame(R.drawable.land_frame_2s, R.drawable.land_frame_2, "Frame 2"));
            list.add(new Frame(R.drawable.land_frame_3s, R.drawable.land_frame_3, "Frame 3"));
        } else {
            list.add(new Frame(R.drawable.normal, R.drawable.normal, "No Frame"));
            list.add(new Frame(R.drawable.portrait_frame_1s, R.drawable.portrait_frame_1, "Frame 1"));
            list.add(new Frame(R.drawable.portrait_frame_1s, R.drawable.portrait_frame_1, "Frame 2"));
        }


        mAdapter = new FramesRecyclerAdapter(this, list, this);
        mBinding.framesRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Toggles the filter strip and hides the order and frame panels. The view's own visibility
     * decides the new state, with anything but GONE becoming GONE, and the Item flag is flipped
     * alongside for the bound layout. Together with onOrderShow and onFrameShow, this keeps at
     * most one panel flag true.
     */
    public void onFilterShow(View view) {
        int filterVisibility = mBinding.filters.getVisibility();
        item.orderViewVisibility.set(false);
        item.filtersViewVisibility.set(!item.filtersViewVisibility.get());
        mBinding.orderLayout.setVisibility(View.GONE);
        item.frameViewVisibility.set(false);
        mBinding.framesRecyclerView.setVisibility(View.GONE);
        mBinding.filters.setVisibility(filterVisibility != View.GONE ? View.GONE : View.VISIBLE);
    }


    /**
     * Same pattern for the order panel, except that only a VISIBLE layout is hidden; GONE or
     * INVISIBLE becomes VISIBLE.
     */
    public void onOrderShow(View view) {
        int visibility = mBinding.orderLayout.getVisibility();
        item.orderViewVisibility.set(!item.orderViewVisibility.get());
        item.filtersViewVisibility.set(false);
        item.frameViewVisibility.set(false);

        mBinding.orderLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        mBinding.filters.setVisibility(View.GONE);
        mBinding.framesRecyclerView.setVisibility(View.GONE);
    }

    /**
     * If the poll has not yet found an audio track and playback is running, the detection is
     * repeated first. Each tap then flips enableAudio and stores its negation as keep_audio.
     * Starting from the detected state (false), a tap sets it true, stores false and mutes; the
     * next tap sets it false, stores true and restores full volume. Without audio, only a toast is
     * shown.
     */
    public void onAudioClick(View view) {
        if (!hasAudio && mMediaPlayer.isPlaying()) {
            for (MediaPlayer.TrackInfo ti : mMediaPlayer.getTrackInfo()) {
                mWidth = mMediaPlayer.getVideoWidth();
                mHeight = mMediaPlayer.getVideoHeight();
                if (ti.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    hasAudio = true;
                    item.enableAudio.set(false);
                    mBinding.soundBt.setImageResource(R.drawable.ic_audio_active);
                }
            }
        }

        if (hasAudio) {
            item.changeAudio(!item.enableAudio.get());
            boolean audioStatus = !item.enableAudio.get();
            preferences.edit().putBoolean("keep_audio", audioStatus).apply();
            if (!audioStatus) {
                mMediaPlayer.setVolume(0f, 0f);
            } else {
                mMediaPlayer.setVolume(1f, 1f);
            }
        } else {
            Toast.makeText(this, "This video does not have any audio.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fits the video into videoLayout while keeping its aspect ratio, and gives the frame overlay
     * the same centered size so it lines up with the picture. Example: a 720x1280 video (0.5625)
     * in a 1080x1500 layout (0.72) is the narrower shape, so h = 1500 and w = 0.5625 × 1500 = 843.
     */
    private void adjustSurfaceView(int vidWidth, int vidHeight) {
        float videoProportion = (float) vidWidth / (float) vidHeight;

        int screenWidth = mBinding.videoLayout.getWidth();
        int screenHeight = mBinding.videoLayout.getHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        FrameLayout.LayoutParams lpO = new FrameLayout.LayoutParams(mBinding.frameOverlay.getWidth(), mBinding.frameOverlay.getHeight());
        int w, h;
        if (videoProportion > screenProportion) {
            w = screenWidth;
            h = (int) ((float) screenWidth / videoProportion);
        } else {
            w = (int) (videoProportion * (float) screenHeight);
            h = screenHeight;
        }
        lp.width = w;
        lp.height = h;
        lpO.width = w;
        lpO.height = h;
        lpO.gravity = Gravity.CENTER;

        mVideoView.setLayoutParams(lp);
        mBinding.frameOverlay.setLayoutParams(lpO);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View sizes are known only after layout, so fitting is redone on each window focus change
        // rather than in onCreate. It uses the intent size, not the player's.
        adjustSurfaceView(vidWidth, vidHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed();
        mVideoView.onResume();
        isActivityActive = true;
        if (mMediaPlayer != null) {

        }

        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
        // A released player belongs to a finishing screen; a paused one is started again by the
        // surface, which onResume brings back.
        if (!isFinishing() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mVideoView.onPause();
        App.activityPaused();
        super.onPause();
    }

    /**
     * Each filter button re-inits the surface with a fresh effect and resumes its rendering, then
     * stores the button's number (1–9 for f1–f9) in selectedFilter. Any click, including one with
     * an unknown id, then starts the player and logs FILTER_CLICK.
     */
    public void changeFilter(View view) {
        switch (view.getId()) {
            case R.id.f1:
                mVideoView.init(mMediaPlayer, new NoEffect());
                mVideoView.onResume();
                item.selectedFilter.set(1);
                break;
            case R.id.f2:
                mVideoView.init(mMediaPlayer, new BlackAndWhiteEffect());
                mVideoView.onResume();
                item.selectedFilter.set(2);
                break;
            case R.id.f3:
                mVideoView.init(mMediaPlayer, new ContrastEffect(1.35f));
                mVideoView.onResume();
                item.selectedFilter.set(3);
                break;
            case R.id.f4:
                mVideoView.init(mMediaPlayer, new VignetteEffect(0.5f));
                mVideoView.onResume();
                item.selectedFilter.set(4);
                break;
            case R.id.f5:
                mVideoView.init(mMediaPlayer, new CrossProcessEffect());
                mVideoView.onResume();
                item.selectedFilter.set(5);
                break;
            case R.id.f6:
                mVideoView.init(mMediaPlayer, new InvertColorsEffect());
                mVideoView.onResume();
                item.selectedFilter.set(6);
                break;
            case R.id.f7:
                mVideoView.init(mMediaPlayer, new GreyScaleEffect());
                mVideoView.onResume();
                item.selectedFilter.set(7);
                break;
            case R.id.f8:
                mVideoView.init(mMediaPlayer, new LamoishEffect());
                mVideoView.onResume();
                item.selectedFilter.set(8);
                break;
            case R.id.f9:
                mVideoView.init(mMediaPlayer, new PosterizeEffect());
                mVideoView.onResume();
                item.selectedFilter.set(9);
                break;
        }

        mMediaPlayer.start();
        Bundle bundle = new Bundle();

        // This local shadows the saved_options field. user_id comes from my_profile_info and is an
        // empty string when absent.
        SharedPreferences preferences = getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", "");
        bundle.putString("user_id", userId);
        FirebaseAnalyticsHelper.logCustomEvent("FILTER_CLICK", bundle);
    }


    /**
     * The callback can arrive on any thread, so the dialog is shown directly only on the main
     * looper and is otherwise posted to it.
     */
    @Override
    public void onRecordingStart() {
        Timber.d("onRecordingStart");
        if (isActivityActive) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                progressDialog.show();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });
            }
        }
    }

    /**
     * The ffmpegStarted latch lets only the first completion start CreateRecoil. filePath is not
     * passed on; CreateRecoil gets only the dimensions and the audio flag.
     */
    @Override
    public void onRecordingCompleted(String filePath) {
        if (!ffmpegStarted) {
            Timber.d("onRecordingCompleted");
            ffmpegStarted = true;
            createRecoiledVideo();
        }
    }

    /**
     * Runs CreateRecoil with the intent size and the detected audio flag. This activity, as its
     * VideoProcessListener, has the onVideoProcess methods below.
     */
    private void createRecoiledVideo() {
        CreateRecoil createRecoil = new CreateRecoil(this, this);
        createRecoil.setVideoDimensions(vidWidth, vidHeight);
        createRecoil.setHasAudio(hasAudio);
        createRecoil.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Recorder recorder = Recorder.getInstance(null);
        recorder.setNull();
        if (mBinding.adView != null) {
            mBinding.adView.destroy();
        }
    }

    /**
     * Same exit as the player error listener and the confirmed back press: release the player and
     * open MainActivity with UPLOAD_NF=1 and in_session=true. The toast is posted to the UI thread
     * because this callback may come from another thread.
     */
    @Override
    public void onRecordingError(String message) {
        Timber.d("onRecordingError");
        dismissProgressDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FiltersActivity.this, "This video cannot be looped. Try another one.", Toast.LENGTH_LONG).show();
            }
        });
        mMediaPlayer.release();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("UPLOAD_NF", 1);
        intent.putExtra("in_session", true);
        startActivity(intent);
        finish();
    }

    /**
     * Back never leaves directly; the confirmation dialog decides.
     */
    @Override
    public void onBackPressed() {
        showAlert();
    }


    @Override
    protected void onStop() {
        super.onStop();
        isActivityActive = false;
    }

    @Override
    public void onVideoProcessStarted() {

    }

    /**
     * With no frame chosen (-1 or normal), the CreateRecoil output goes straight to ShareActivity.
     * Otherwise, FFmpeg draws the frame drawable over it at the player's size into destFilePath,
     * and onFinish completes the hand-off.
     */
    @Override
    public void onVideoProcessCompleted(String filePath) {
        filteredVideo = filePath;
        // Computed on every completion but used only by the overlay path and onFinish.
        destFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator + Constants.FileNames.RECOIL + File.separator
                + Utils.generateFinalName();
        if (mSelectedDrawable == -1 || mSelectedDrawable == R.drawable.normal) {
            dismissProgressDialog();
            mMediaPlayer.release();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("path", filteredVideo);
            startActivity(intent);
            finish();

        } else {
            String overlayPath = Utils.getDrawablePath(mSelectedDrawable);
            FFMpegUtils.applyImageOverlay(filePath, overlayPath, destFilePath, mWidth, mHeight, this);
        }
    }

    @Override
    public void onVideoProcessFailure(String message) {
        dismissProgressDialog();
        // Lets the next recording start processing again.
        ffmpegStarted = false;
        Toast.makeText(this, R.string.filter_fail_msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses only while the dialog is showing and the activity is between start and stop,
     * switching to the main thread when called from elsewhere.
     */
    private void dismissProgressDialog() {
        if (progressDialog.isShowing() && isActivityActive) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                progressDialog.dismiss();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Not cancelable, so the user must pick. Yes releases the player and returns to MainActivity
     * like the error paths; No keeps the user on this screen.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("")
                .setMessage(R.string.exit_alert)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mMediaPlayer.release();
                        Intent intent = new Intent(FiltersActivity.this, MainActivity.class);
                        intent.putExtra("UPLOAD_NF", 1);
                        intent.putExtra("in_session", true);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onFailure(String message) {

    }

    @Override
    public void onSuccess(String message) {

    }

    @Override
    public void onProcessingStart() {

    }

    @Override
    public void onProgress(String message) {

    }

    /**
     * The only FFMpegCallback method with a body: it removes the cached overlay image and the
     * intermediate CreateRecoil file, then shares the overlaid destFilePath.
     */
    @Override
    public void onFinish() {
        dismissProgressDialog();
        Utils.deleteFileFromCache("overlay.PNG");
        Utils.deleteFileFromCache(filteredVideo);
        mMediaPlayer.release();
        Intent intent = new Intent(this, ShareActivity.class);
        intent.putExtra("path", destFilePath);
        startActivity(intent);
        finish();
    }

    /**
     * Called by FramesRecyclerAdapter with the chosen frame's resource id. The preview overlay
     * shows it unless it is -1 or R.drawable.normal; the choice is applied to the file only in
     * onVideoProcessCompleted.
     */
    @Override
    public void onFrameSelection(int frameResId) {
        mSelectedDrawable = frameResId;
        if (mSelectedDrawable == -1 || mSelectedDrawable == R.drawable.normal) {
            mBinding.frameOverlay.setVisibility(View.GONE);
        } else {
            mBinding.frameOverlay.setVisibility(View.VISIBLE);
            mBinding.frameOverlay.setImageResource(frameResId);
        }
    }

    /**
     * Toggles the frame strip based on its own visibility (GONE becomes VISIBLE, anything else
     * becomes GONE) and hides the other two panels.
     */
    public void onFrameShow(View view) {
        int frameVisibility = mBinding.framesRecyclerView.getVisibility();
        item.frameViewVisibility.set(!item.frameViewVisibility.get());
        mBinding.framesRecyclerView.setVisibility(frameVisibility == View.GONE ? View.VISIBLE : View.GONE);

        mBinding.orderLayout.setVisibility(View.GONE);
        mBinding.filters.setVisibility(View.GONE);
        item.orderViewVisibility.set(false);
        item.filtersViewVisibility.set(false);
    }


    /**
     * Saves the audio and order choices, then plays the clip once, muted, from the start, turning
     * recording on 100 ms after start. Because looping is off, the completion listener fires at
     * the clip's end and flips recording.
     */
    public void loopIt(View view) {
        boolean audioStatus = !item.enableAudio.get();
        preferences.edit().putBoolean("keep_audio", audioStatus).apply();
        preferences.edit().putBoolean("sequence_rfrf", item.sequenceRfrf.get()).apply();


        mMediaPlayer.pause();
        mMediaPlayer.seekTo(0);
        mMediaPlayer.setLooping(false);
        mMediaPlayer.setVolume(0f, 0f);
        mMediaPlayer.start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Recorder.getInstance(null).setIsRecording(true);
                    }
                });
            }
        }, 100);


        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Timber.d("is PLaying %b", mp.isPlaying());
                // Flips the flag rather than clearing it: on at the end of a normal pass becomes
                // off.
                Recorder.getInstance(null).setIsRecording(!Recorder.getInstance(null).isRecording());
            }
        });
    }
}
