/*
 * Plays the finished clip in a loop and offers three ways out: sharing the file to other apps,
 * saving it as a draft, or posting it. Saving and posting both add a Boomerang to a Gson map in
 * the "videos_data" prefs, keyed by a millisecond timestamp, and posting also hands a one-entry
 * map to the upload service. The MediaPlayer is prepared asynchronously, and isPrepared gates
 * every start and pause made by the lifecycle methods. The player's display follows the surface's
 * life, and the player is released in onDestroy.
 */
package com.ellara.boomerang.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityShareBinding;
import com.ellara.boomerang.feed.profile.UploadActivity;
import com.ellara.boomerang.services.BoomerangUploadService;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Plays the finished boomerang (extra "path", an mp4 file path) and lets the user share the file to
 * other apps, save it for later (state 3, listed on the profile) or post it with a title and a
 * privacy choice (state 4, uploaded by BoomerangUploadService and followed in UploadActivity).
 */
public class ShareActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private ActivityShareBinding mBinding;
    private MediaPlayer mediaPlayer;
    /**
     * Set only in the prepared callback, because start and pause on an unprepared player throw
     * IllegalStateException; it stays false when setDataSource failed.
     */
    private boolean isPrepared;
    private String videoPath;
    private SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_share);
        // These prefs supply the guest flag and the user id; a missing user id is stored as an
        // empty string in new entries.
        mPreferences = getSharedPreferences("my_profile_info", MODE_PRIVATE);
        videoPath = getIntent().getStringExtra("path");

        // The surface may appear before or after preparation ends; because the player exists from
        // initPlayer on, surfaceCreated can attach the display whenever the surface comes.
        mBinding.videoView.getHolder().addCallback(this);
        initPlayer();

        mBinding.privacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mBinding.privacySwitch.setText(isChecked ? "Public" : "Private");
            }
        });
        mBinding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareVideo();
            }
        });
        mBinding.upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests only see the login prompt; nothing is stored or uploaded.
                if (mPreferences.getBoolean("is_guest", false)) {
                    Utils.showLoginAlert(ShareActivity.this);
                } else {
                    postVideo();
                }
            }
        });
        mBinding.uploadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveForLater();
            }
        });

        AdUtils.loadBannerAd(mBinding.adView);
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            // When this fails, mediaPlayer stays non-null but unprepared, so the lifecycle guards
            // skip it while onDestroy still releases it.
            mediaPlayer.setDataSource(videoPath);
        } catch (IOException | RuntimeException e) {
            Timber.e(e.getMessage(), e);
            Utils.showSnackbar("This video can't be played", mBinding.coordLayout);
            return;
        }
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPrepared = true;
                mp.start();
            }
        });
        // Returns at once, and playback begins in onPrepared, so the UI thread is not held while
        // the file is opened.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaches the player so it stops drawing to the destroyed surface; surfaceCreated
            // attaches it again if the surface comes back.
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Hands the file to other apps through the app's FileProvider as a content Uri.
     */
    private void shareVideo() {
        // The authority is the package name plus ".provider"; FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(videoPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the chosen app read the content Uri for this share only.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Stores the video as a state 3 draft, which the own profile lists, and returns to the profile.
     */
    private void saveForLater() {
        storeBoomerang(3);
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("UPLOAD_NF", 2);
        i.putExtra("in_session", true);
        startActivity(i);
        finish();
    }

    /**
     * Stores the video as a state 4 upload, hands just this entry to the upload service and opens
     * the upload progress list.
     */
    private void postVideo() {
        Boomerang boomerang = storeBoomerang(4);
        HashMap<String, Boomerang> uploadMap = new HashMap<>();
        uploadMap.put(boomerang.getVideoId(), boomerang);

        Intent serviceIntent = new Intent(this, BoomerangUploadService.class);
        // HashMap and Boomerang are both Serializable, so the map travels as one Serializable
        // extra.
        serviceIntent.putExtra("video_list", uploadMap);
        startService(serviceIntent);

        startActivity(new Intent(this, UploadActivity.class));
        finish();
    }

    /**
     * Adds the video to the "video_list" map in the "videos_data" prefs, keyed by a new video id.
     */
    private Boomerang storeBoomerang(int state) {
        // The id is the current time in ms, so a save at 1234567 ms gets "1234567"; a second entry
        // with the same id replaces the first in the map.
        String videoId = String.valueOf(System.currentTimeMillis());
        String title = Utils.encodeStringToBase64(mBinding.titleTV.getText().toString().trim());
        // Privacy is kept as the string "1" for public or "0" for private.
        String isPublic = mBinding.privacySwitch.isChecked() ? "1" : "0";
        Boomerang boomerang = new Boomerang(mPreferences.getString("user_id", ""), title, isPublic,
                videoPath, videoId, state);

        SharedPreferences videoPrefs = getSharedPreferences("videos_data", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson returns null for the empty default string, so the first save starts from a new map
        // below.
        HashMap<String, Boomerang> videoMap = gson.fromJson(videoPrefs.getString("video_list", ""),
                new TypeToken<HashMap<String, Boomerang>>() {
                }.getType());
        if (videoMap == null) {
            videoMap = new HashMap<>();
        }
        videoMap.put(videoId, boomerang);
        // apply writes to disk in the background, but the in-memory prefs hold the new map at
        // once, so a read right after sees the entry.
        videoPrefs.edit().putString("video_list", gson.toJson(videoMap)).apply();
        return boomerang;
    }

    @Override
    public void onResume() {
        super.onResume();
        App.activityResumed();
        // Restarts only a prepared, paused player; before preparation ends, onPrepared starts
        // playback itself.
        if (mediaPlayer != null && isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }
    }

    @Override
    public void onPause() {
        // Pausing only while playing avoids an IllegalStateException from a player in the wrong
        // state.
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
        App.activityPaused();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling after release makes the surface callbacks skip the freed player.
            mediaPlayer = null;
        }
        if (mBinding.adView != null) {
            mBinding.adView.destroy();
        }
        super.onDestroy();
    }
}
