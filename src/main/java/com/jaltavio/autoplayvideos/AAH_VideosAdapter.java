package com.jaltavio.autoplayvideos;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of autoplaying cards. A card that leaves the screen stops, and a recycled one gives up its
 * player.
 */
public abstract class AAH_VideosAdapter extends RecyclerView.Adapter<AAH_CustomViewHolder> {

    @Override
    public void onViewDetachedFromWindow(AAH_CustomViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stopping here releases the player and brings the thumbnail back for a card that left the
        // screen.
        holder.stopVideo();
    }

    @Override
    public void onViewRecycled(AAH_CustomViewHolder holder) {
        super.onViewRecycled(holder);
        // Releasing does nothing if the player is already gone, for example after a detach.
        holder.releaseVideo();
    }
}
