/*
 * Shows a horizontal strip of video thumbnails for a list of Boomerang objects that the adapter
 * holds by reference, so removals here change the caller's list too. Each thumbnail is decoded
 * from the video file in a Runnable posted after binding. Tapping a thumbnail deletes that video's
 * entry from the "video_list" JSON map in the "videos_data" preferences and then opens
 * ShareActivity with the video's path. removeVideo drops a row by id and notifies the
 * RecyclerView, so the positions read at click time stay in step with the list.
 */
package com.ellara.boomerang.feed.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellara.boomerang.R;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.share.ShareActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SharedPreferences videoPrefs;
    private final List<Boomerang> list;
    private final Context ctx;
    private final Gson gson;


    HorizontalRecyclerAdapter(Context ctx, List<Boomerang> data) {
        this.ctx = ctx;
        this.list = data;
        // Uses the same preferences file and "video_list" key that UploadActivity reads, so
        // deletions made here also affect what that screen loads.
        videoPrefs = ctx.getSharedPreferences("videos_data", Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //allows you to create the view and then wrap it in a view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumb_profile, parent, false);

        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder ivh = (ImageViewHolder) holder;


        // Handler() binds to the looper of the binding thread, so decoding is deferred until after
        // the bind returns but still runs on that thread; the Runnable uses the position captured
        // at bind time.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // createVideoThumbnail returns null when the file cannot be decoded, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(list.get(position).getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
                ivh.videoThumb.setImageBitmap(videoThumb);
            }
        });

        ivh.videoThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's current index: rows below a removed video have moved up since the bind
                int current = ivh.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION)
                    return;
                Boomerang boomerang = list.get(current);

                // The stored map is parsed only when the key exists; otherwise there is nothing to
                // remove and navigation continues.
                if (videoPrefs.contains("video_list")) {
                    Type type = new TypeToken<HashMap<String, Boomerang>>() {
                    }.getType();
                    Map<String, Boomerang> videoMapPrefs = gson.fromJson(videoPrefs.getString("video_list", ""), type);
                    // Removing an id that is not in the map changes nothing, but the whole map is
                    // still written back.
                    videoMapPrefs.remove(boomerang.getVideoId());
                    videoPrefs.edit().putString("video_list", gson.toJson(videoMapPrefs)).apply();
                }

                Intent shareActIntent = new Intent(ctx, ShareActivity.class);
                shareActIntent.putExtra("path", boomerang.getVideoPath());
                ctx.startActivity(shareActIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Does a linear search by id and removes only the first match, then stops. Nothing happens
     * when the id is absent or the list is null. notifyItemRemoved(i) shifts the rows below up by
     * one, which is why the click handler reads getAdapterPosition.
     */
    void removeVideo(String videoId) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getVideoId().equals(videoId)) {
                    list.remove(i);
                    notifyItemRemoved(i);
                    return;
                }
            }
        }
    }

    /**
     * Returning the position makes each position its own view type, so a holder is only recycled
     * into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView videoThumb;

        ImageViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            videoThumb = (ImageView) itemLayoutView.findViewById(R.id.videoThumb);
        }
    }
}
