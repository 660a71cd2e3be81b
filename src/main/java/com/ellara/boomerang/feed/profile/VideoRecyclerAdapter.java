/*
 * Renders each upload row with its decoded title, a percentage text, a thumbnail decoded from the
 * video file on every bind, and a circular progress bar. The list starts as the reference
 * UploadActivity passes in, and updateData swaps it out and redraws every row whenever the
 * activity receives a progress broadcast.
 */
package com.ellara.boomerang.feed.profile;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.ellara.boomerang.R;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class VideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty initializer is always replaced by the constructor argument.
     */
    private List<Boomerang> videoList = new ArrayList<>();

    VideoRecyclerAdapter(List<Boomerang> videoList) {
        this.videoList = videoList;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { //allows you to create the view and then wrap it in a view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumb, parent, false);

        return new ImageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (videoList.size() > 0) {
            ImageViewHolder ivh = (ImageViewHolder) viewHolder;
            // Titles are kept Base64-encoded in Boomerang and decoded through Utils only for
            // display.
            ivh.title.setText(Utils.decodeBase64ToString(videoList.get(position).getTitle()));
            ivh.progress.setText(String.valueOf(videoList.get(position).getProgress()) + " %");

            // The thumbnail is decoded on the binding thread on every bind, including each refresh
            // triggered by updateData.
            Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoList.get(position).getVideoPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            ivh.videoThumb.setImageBitmap(videoThumb);

            // progress expressed in degrees of a full circle, only logged
            double progress = 360 * (videoList.get(position).getProgress() / 100.0);

            // For a progress of 25, the logged calculated value is 360 * 0.25 = 90.0.
            Timber.d("Progress -- Actual: " + videoList.get(position).getProgress() + " Calculated: " + progress);
            // The bar receives the raw progress value, not the degree figure above.
            ivh.progressRound.setProgressWithAnimation(videoList.get(position).getProgress(), 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Takes a raw List, so element types are unchecked. notifyDataSetChanged rebinds all visible
     * rows, with no per-item diff.
     */
    void updateData(List list) {
        videoList = list;
        notifyDataSetChanged();
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView progress;
        private final ImageView videoThumb;
        private final CircularProgressBar progressRound;

        ImageViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            title = (TextView) itemLayoutView.findViewById(R.id.title);
            progress = (TextView) itemLayoutView.findViewById(R.id.progress);
            videoThumb = (ImageView) itemLayoutView.findViewById(R.id.videoThumb);
            progressRound = (CircularProgressBar) itemLayoutView.findViewById(R.id.progressRound);
        }
    }
}
