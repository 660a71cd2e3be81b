package com.jaltavio.autoplayvideos;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that plays the video of its most visible card and pauses the others. It replays
 * whenever a scroll comes to rest, while autoplay is on in the profile preferences.
 */
public class AAH_CustomRecyclerView extends RecyclerView {
    private Activity activity;

    public AAH_CustomRecyclerView(Context context) {
        super(context);
        init();
    }

    public AAH_CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AAH_CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Playback changes only once a scroll has come to rest, never during one.
                if (newState == SCROLL_STATE_IDLE && isAutoplayOn()) {
                    playAvailableVideos(newState);
                }
            }
        });
    }

    private boolean isAutoplayOn() {
        // A missing key counts as on. Any value other than "1" turns autoplay off.
        return getContext().getSharedPreferences(Constants.PROFILE_INFO, Context.MODE_PRIVATE)
                .getString("autoplay_state", "1").equals("1");
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Plays the card that shows the largest part of itself, unless the user paused it, and pauses
     * every other card. Nothing happens while a scroll is in progress.
     */
    public void playAvailableVideos(int scrollState) {
        // No card starts once the activity is finishing. With no activity set, that check is
        // skipped.
        if (scrollState != SCROLL_STATE_IDLE || (activity != null && activity.isFinishing())) {
            return;
        }
        AAH_CustomViewHolder best = null;
        float bestShare = 0f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolder(child);
            // A card without a video url never becomes the best.
            if (!(holder instanceof AAH_CustomViewHolder) || ((AAH_CustomViewHolder) holder).getVideoUrl() == null) {
                continue;
            }
            float share = visibleShare(child);
            // Strictly greater means a share of 0 never wins, and on a tie the earlier child in
            // layout order wins.
            if (share > bestShare) {
                bestShare = share;
                best = (AAH_CustomViewHolder) holder;
            }
        }
        // Others are paused before the best one starts, so two cards never play at once.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof AAH_CustomViewHolder && holder != best) {
                AAH_CustomViewHolder h = (AAH_CustomViewHolder) holder;
                if (h.isPlaying()) {
                    h.pauseVideo();
                }
            }
        }
        // A card the user paused stays paused even when it is the most visible.
        if (best != null && !best.isPaused() && !best.isPlaying()) {
            best.playVideo();
        }
    }

    /**
     * Part of the card inside the list, against the most of it that could be shown at once.
     */
    private float visibleShare(View child) {
        int height = child.getHeight();
        if (height <= 0 || getHeight() <= 0) {
            return 0f;
        }
        // Example: with a list 1000 high and a child from 800 to 1400 (height 600), 200 px are
        // visible, giving a share of 200/600 ≈ 0.33.
        int visible = Math.min(child.getBottom(), getHeight()) - Math.max(child.getTop(), 0);
        if (visible <= 0) {
            return 0f;
        }
        // Dividing by the smaller height lets a card taller than the list reach 1.0. For example,
        // a 1500 high card filling a 1000 high list gives 1000/1000.
        return (float) visible / Math.min(height, getHeight());
    }

    /**
     * Stops every card on screen; playingPos is the card that was playing last.
     */
    public void stopVideos(int playingPos) {
        // Each card gives up its player and shows its thumbnail.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof AAH_CustomViewHolder) {
                ((AAH_CustomViewHolder) holder).stopVideo();
            }
        }
    }

    /**
     * Pauses every card except the one at position.
     */
    public void pausePrev(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            // A holder waiting for layout reports NO_POSITION (-1), so it is paused unless
            // position is -1 too.
            if (holder instanceof AAH_CustomViewHolder && holder.getAdapterPosition() != position) {
                AAH_CustomViewHolder h = (AAH_CustomViewHolder) holder;
                if (h.isPlaying()) {
                    h.pauseVideo();
                }
            }
        }
    }
}
