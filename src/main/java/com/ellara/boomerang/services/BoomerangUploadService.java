/*
 * Uploads a batch of recorded videos on a background worker. It takes a key-to-video map from the
 * "video_list" extra and queues one asynchronous multipart POST per entry, then returns without
 * waiting for any of them. Each upload reports progress as "service_broadcast" local broadcasts
 * carrying "progress" (a percentage, -1 for failure, 100 for success), "upload_count" and
 * "video_key". A success also sends "upload_complete_broadcast" with the server's card. Outcomes
 * edit the JSON list stored under "video_list" in the "videos_data" preferences: the entry is
 * removed when finished or rejected, or marked pending after a network error.
 * Constants.uploadCount is a shared counter, raised when an upload starts and lowered on its
 * outcome.
 */
package com.ellara.boomerang.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BoomerangUploadService extends IntentService {

    /**
     * Both fields are overwritten by every intent the service handles.
     */
    HashMap<String, Boomerang> videoMap;
    SharedPreferences mProfilePrefs;

    public BoomerangUploadService() {
        super("BoomerangUploadService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The map's keys identify entries both in the stored list and in every broadcast as
        // "video_key".
        videoMap = (HashMap<String, Boomerang>) intent.getSerializableExtra("video_list");
        mProfilePrefs = getSharedPreferences("my_profile_info", MODE_PRIVATE);
        // enqueue returns at once, so this loop ends quickly and the uploads then run at the same
        // time on OkHttp's own threads.
        for (Map.Entry<String, Boomerang> e : videoMap.entrySet()) {
            String videoKey = e.getKey();
            Boomerang boomerang = e.getValue();
            String userID = boomerang.getUserId();
            String title = boomerang.getTitle();
            String isPublic = boomerang.getIsPublic();
            String videoPath = boomerang.getVideoPath();
            startUpload(videoKey, userID, title, isPublic, videoPath);
        }

    }

    private void startUpload(final String mapKey, String userID, String title, String isPublic, String
            mFileName) {


        // Raised on the worker thread and lowered in the OkHttp callbacks. Every broadcast reports
        // its current value as "upload_count".
        Constants.uploadCount++;

        final SharedPreferences mPreferences = getSharedPreferences("videos_data", MODE_PRIVATE);
        final Gson gson = new Gson();


        final File videoFile = new File(mFileName);

        // Read once and used as the divisor for the percentage sent with each progress report.
        final long totalSize = videoFile.length();

        // One-element array, so the anonymous listener can write into a variable declared outside
        // it.
        final int[] uploadProgress = {0};
        // Each upload builds its own client, with 40-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .writeTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
        String url = "https://api.uploads.example/VideoToBoomApp/web/index.php/request/add-boom-video";
        // One intent instance holds the extras for every progress broadcast for this upload. Each
        // broadcast sends a copy, because delivery on the main thread comes later and the extras
        // are overwritten each time.
        final Intent i = new Intent("service_broadcast");

        // The thumbnail is cut from the video file itself and sent as a text form field through
        // Utils.encodeImage.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mFileName, MediaStore.Video.Thumbnails.MINI_KIND);

        Timber.d("user id: " + userID);

        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", userID)
                .addFormDataPart("title", title)
                .addFormDataPart("is_public", isPublic)
                .addFormDataPart("access_token", mProfilePrefs.getString("access_token", ""))
                .addFormDataPart("thumbnail", Utils.encodeImage(thumb))
                .addFormDataPart("boomerang_video", "boomerang_video.mp4",
                        new CountingFileRequestBody(videoFile, "video/mp4", new CountingFileRequestBody.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                float progress = 0;
                                // -1 comes from CountingFileRequestBody when writing the file did
                                // not complete, and it is passed on unchanged as progress -1.
                                if (num == -1) {
                                    progress = num;
                                } else {
                                    // For example, 2,500,000 of 10,000,000 bytes gives 25.0, which
                                    // the int cast below turns into a progress of 25.
                                    progress = ((float) num / totalSize) * 100;
                                }
                                uploadProgress[0] = (int) progress;
                                Timber.d("Upload prog: " + progress);

                                i.putExtra("progress", (int) progress);
                                i.putExtra("upload_count", Constants.uploadCount);
                                i.putExtra("video_key", mapKey);
                                LocalBroadcastManager.getInstance(BoomerangUploadService.this).sendBroadcast(new Intent(i));

                            }
                        })
                ).build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Connection", "close")
                .post(requestBody)
                .build();

        // Callbacks run on OkHttp threads. Each one reloads the stored list, changes only this
        // upload's key and writes the whole list back.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Gson gson1 = new Gson();
                String json = mPreferences.getString("video_list", "");
                // Gson returns null for an empty string, which is why every use of videoMap1 is
                // checked for null.
                HashMap<String, Boomerang> videoMap1 = gson1.fromJson(json, new TypeToken<HashMap<String, Boomerang>>() {
                }.getType());

                Constants.uploadCount--;
                // Connection, socket, host lookup and timeout errors keep the entry and mark it
                // pending with state 2, so it can be retried. Other I/O errors remove it from the
                // stored list.
                if (e instanceof ConnectException || e instanceof SocketException
                        || e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                    if (videoMap1 != null && videoMap1.containsKey(mapKey)) {
                        videoMap1.get(mapKey).setUploadPending(true);
                        videoMap1.get(mapKey).setState(2);
                        i.putExtra("progress", -1);
                        i.putExtra("upload_count", Constants.uploadCount);
                        i.putExtra("video_key", mapKey);

                        LocalBroadcastManager.getInstance(BoomerangUploadService.this).sendBroadcast(new Intent(i));
                    }

                } else {
                    if (videoMap1 != null) {
                        videoMap1.remove(mapKey);
                    }
                }

                // Saved in both branches, so a removed entry or a pending mark persists for the
                // next read.
                mPreferences.edit().putString("video_list", gson.toJson(videoMap1)).apply();
                e.printStackTrace();
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody responseBody = response.body()) {
                    // Any non-2xx reply drops the entry and broadcasts -1. The IOException then
                    // leaves the callback, and try-with-resources closes the body first.
                    if (!response.isSuccessful()) {
                        HashMap<String, Boomerang> videoMap1;
                        Gson gson1 = new Gson();
                        String json = mPreferences.getString("video_list", "");
                        videoMap1 = gson1.fromJson(json, new
                                TypeToken<HashMap<String, Boomerang>>() {
                                }.getType());
                        if (videoMap1 != null) {
                            videoMap1.remove(mapKey);
                        }
                        mPreferences.edit().putString("video_list", gson.toJson(videoMap1)).apply();
                        Constants.uploadCount--;
                        i.putExtra("progress", -1);
                        i.putExtra("upload_count", Constants.uploadCount);
                        i.putExtra("video_key", mapKey);
                        LocalBroadcastManager.getInstance(BoomerangUploadService.this).sendBroadcast(new Intent(i));
                        throw new IOException("Unexpected code " + response);
                    }
                    HashMap<String, Boomerang> videoMap1;
                    Gson gson1 = new Gson();
                    String json = mPreferences.getString("video_list", "");
                    videoMap1 = gson1.fromJson(json, new
                            TypeToken<HashMap<String, Boomerang>>() {
                            }.getType());

                    Headers responseHeaders = response.headers();
                    // This loop's i is an int that hides the broadcast Intent i only inside the
                    // loop.
                    for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                        Timber.d(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                    }

                    String final_string = responseBody.string();
                    Timber.d("Upload response: " + final_string);

                    // A body that is not a JSON object throws JSONException, which the catch below
                    // handles.
                    JSONObject uploadResp = new JSONObject(final_string);

                    // Only status "success" sends the upload-complete broadcast with the returned
                    // card. Any other status drops the entry and ends with a -1 (failed) broadcast.
                    String status = uploadResp.getString("status");

                    if (status.equals("success")) {
                        JSONObject boomerang_card = uploadResp.getJSONObject("video_information");
                        Constants.uploadCount--;


                        // The card goes out as its JSON text under "boomerang_card", keyed by the
                        // same map key under "video_id".
                        Intent intent = new Intent("upload_complete_broadcast");
                        intent.putExtra("boomerang_card", String.valueOf(boomerang_card));
                        intent.putExtra("video_id", mapKey);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        new JSONObject(videoMap);
                        if (videoMap1 != null) {
                            videoMap1.remove(mapKey);
                        }
                        mPreferences.edit().putString("video_list", gson.toJson
                                (videoMap1)).apply();
                        Timber.d("Video uploaded");
                    } else {
                        if (videoMap1 != null) {
                            videoMap1.remove(mapKey);
                            mPreferences.edit().putString("video_list", gson.toJson(videoMap1)).apply();
                            Constants.uploadCount--;
                        }
                    }
                    // Sent for success with progress 100, and for a non-success status with -1.
                    i.putExtra("progress", status.equals("success") ? 100 : -1);
                    i.putExtra("upload_count", Constants.uploadCount);
                    i.putExtra("video_key", mapKey);
                    LocalBroadcastManager.getInstance(BoomerangUploadService.this).sendBroadcast(new Intent(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON or lacks its fields removes the entry and broadcasts
                    // -1, as a non-2xx reply does.
                    HashMap<String, Boomerang> videoMap1 = new Gson().fromJson(mPreferences.getString("video_list", ""),
                            new TypeToken<HashMap<String, Boomerang>>() {
                            }.getType());
                    if (videoMap1 != null) {
                        videoMap1.remove(mapKey);
                    }
                    mPreferences.edit().putString("video_list", gson.toJson(videoMap1)).apply();
                    Constants.uploadCount--;
                    i.putExtra("progress", -1);
                    i.putExtra("upload_count", Constants.uploadCount);
                    i.putExtra("video_key", mapKey);
                    LocalBroadcastManager.getInstance(BoomerangUploadService.this).sendBroadcast(new Intent(i));
                }
            }
        });
    }
}
