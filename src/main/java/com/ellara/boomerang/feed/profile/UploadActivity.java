/*
 * Shows the progress of videos being uploaded. On start it loads the stored "video_list" map,
 * keeps the entries whose state is 4 in list, and binds that list to a VideoRecyclerAdapter. A
 * local "service_broadcast" receiver updates each video's progress as messages arrive. A progress
 * of -1 means the upload failed: the video is stored back as state 2 and dropped from the list. An
 * upload_count of 0 means every upload has finished. Navigation to MainActivity after a failure or
 * after completion happens only while isInFront is set between onResume and onPause. Back press
 * also returns to MainActivity, with an UPLOAD_NF extra chosen from the remaining videos.
 */
package com.ellara.boomerang.feed.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellara.boomerang.App;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityDownloadBinding;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class UploadActivity extends AppCompatActivity {

    ActivityDownloadBinding mBinding;
    VideoRecyclerAdapter mAdapter;
    HashMap<String, Boomerang> videoMap;
    /**
     * Holds the last upload_count received; 0 is read as all uploads finished.
     */
    int uploadCount;
    private List<Boomerang> list = new ArrayList<>();
    /**
     * Set in onResume and cleared in onPause; it gates the delayed jumps to MainActivity.
     */
    private boolean isInFront;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_download);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.blue_dark));
        }

        // Registered here and unregistered in onDestroy, so broadcasts still update the rows while
        // the activity is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("service_broadcast"));

        initUI();
    }

    /*
    * Marks the given video as pending upload in the stored video list.
    * */
    private void addToPendingList(Boomerang boomObj) {
        // Re-reads the stored map instead of using videoMap, so changes saved since initUI are
        // kept when it is written back.
        SharedPreferences videoPrefs = getSharedPreferences("videos_data", Context.MODE_PRIVATE);
        Gson gson = new Gson();

        Type type = new TypeToken<HashMap<String, Boomerang>>() {
        }.getType();
        Map<String, Boomerang> videoMapFromPrefs = gson.fromJson(videoPrefs.getString("video_list", ""), type);
        // Videos missing from storage are left alone; only an existing entry is changed and saved.
        if (videoMapFromPrefs.containsKey(boomObj.getVideoId())) {
            // uploadPending is set only on a first move into state 2. For example, state 4 becomes
            // pending and state 2, while an entry already at 2 keeps its pending flag.
            if (videoMapFromPrefs.get(boomObj.getVideoId()).getState() != 2) {
                videoMapFromPrefs.get(boomObj.getVideoId()).setUploadPending(true);
            }
            videoMapFromPrefs.get(boomObj.getVideoId()).setState(2);
            videoPrefs.edit().putString("video_list", gson.toJson(videoMapFromPrefs)).apply();
        }
    }


    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra("progress", 0);
            // A broadcast without upload_count defaults to 0 and is handled as completion.
            uploadCount = intent.getIntExtra("upload_count", 0);
            String uploadKey = intent.getStringExtra("video_key"); // video id

            if (uploadCount == 0) {
                Timber.d("All uploads complete");
                mBinding.label.setVisibility(View.VISIBLE);
                // Count 0 together with progress -1 means the last upload failed, so the failure
                // snackbar is shown on the completion path.
                if (progress == -1) {
                    Utils.showSnackbar("Upload unsuccessful. Try again later. ", mBinding.coordinatorLayout);
                }
                mBinding.recyclerView.setVisibility(View.GONE);

                if (isInFront) {
                    // Waits 1000 ms before returning to MainActivity with UPLOAD_NF 2 and the rate
                    // dialog enabled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(UploadActivity.this, MainActivity.class);
                            i.putExtra("UPLOAD_NF", 2);
                            i.putExtra("show_rate_dialog", true);
                            i.putExtra("in_session", true);
                            startActivity(i);
                            finish();
                        }
                    }, 1000);
                }

            } else {
                // An explicit Iterator is used so the failed video can be removed with
                // iter.remove() during the loop without a ConcurrentModificationException.
                Iterator<Boomerang> iter = list.iterator();
                while (iter.hasNext()) {
                    Boomerang boomObj = iter.next();
                    if (boomObj.getVideoId().equals(uploadKey)) {
                        if (progress != -1) {
                            boomObj.setProgress(progress);
                        }
                        if (progress == -1) {

                            // The failure is saved to preferences before the in-memory entry is
                            // dropped, so the video can be shown as pending later.
                            addToPendingList(boomObj);

                            iter.remove();

                            if (isInFront) {
                                Utils.showSnackbar("Upload unsuccessful. Try again later. ", mBinding.coordinatorLayout);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(UploadActivity.this, MainActivity.class);
                                        i.putExtra("UPLOAD_NF", 2);
                                        // The failure path returns with show_rate_dialog false,
                                        // unlike the completion path.
                                        i.putExtra("show_rate_dialog", false);
                                        i.putExtra("in_session", true);
                                        startActivity(i);
                                        finish();
                                    }
                                }, 1000);
                            }
                        }
                    }
                }
                // Passes the same list reference back in; the adapter then rebinds every visible
                // row.
                mAdapter.updateData(list);
            }
        }
    };


    private void initUI() {
        SharedPreferences videoPrefs = getSharedPreferences("videos_data", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Boomerang>>() {
        }.getType();
        videoMap = gson.fromJson(videoPrefs.getString("video_list", ""), type);

        Timber.d("List" + videoMap);

        // Only entries in state 4 become rows; every other state is skipped.
        for (Map.Entry<String, Boomerang> entry : videoMap.entrySet()) {
            Boomerang boomerang = entry.getValue();
            if (boomerang.getState() == 4) {
                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(boomerang.getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                // Stored values carry their id only as the map key, so it is copied onto the
                // object for the receiver to match against video_key.
                boomerang.setVideoId(entry.getKey()); // set the video id from the map key
                if (videoThumb != null) {
                    // The thumbnail is saved as an encoded string only when decoding succeeded.
                    boomerang.setVideoThumb(Utils.encodeImage(videoThumb));
                }
                list.add(boomerang);
                Timber.d("List: " + boomerang.getTitle() + " pending " + boomerang.isUploadPending() + " state " + boomerang.getState());
            }
        }

        Timber.d("List" + list);

        mAdapter = new VideoRecyclerAdapter(list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mBinding.recyclerView.setLayoutManager(llm);
        mBinding.recyclerView.setAdapter(mAdapter);

        AdUtils.loadBannerAd(mBinding.adView);
    }


    @Override
    public void onDestroy() {
        // Matches the registration in onCreate so the destroyed activity no longer receives
        // broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (mBinding.adView != null) {
            mBinding.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        boolean isPublicVideo = false;
        // The first video that is not pending and has getIsPublic equal to "1" selects UPLOAD_NF
        // 0, and the loop stops there. For example, a list with one pending public video and one
        // private video finds no match and falls through to UPLOAD_NF 2.
        for (Boomerang boomObj : list) {
            if (!boomObj.isUploadPending() && boomObj.getIsPublic().equals("1")) {
                isPublicVideo = true;
                Intent intent = new Intent(UploadActivity.this, MainActivity.class);
                intent.putExtra("UPLOAD_NF", 0);
                intent.putExtra("show_rate_dialog", true);
                intent.putExtra("in_session", true);
                startActivity(intent);
                finish();
                break;
            }
        }

        if (!isPublicVideo) {
            Intent intent = new Intent(UploadActivity.this, MainActivity.class);
            intent.putExtra("UPLOAD_NF", 2);
            intent.putExtra("show_rate_dialog", true);
            intent.putExtra("in_session", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with App.activityPaused in onPause.
        App.activityResumed();
        isInFront = true;
        if (mBinding.adView != null) {
            mBinding.adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mBinding.adView != null) {
            mBinding.adView.pause();
        }
        isInFront = false;
        App.activityPaused();
        super.onPause();
    }
}
