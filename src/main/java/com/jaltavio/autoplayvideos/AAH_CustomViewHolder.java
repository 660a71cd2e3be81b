package com.jaltavio.autoplayvideos;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Holder of an autoplaying card. It plays its video url in the card's AAH_VideoImage and reports
 * the start through videoStarted, a stop before the start through stopBeforeStart, and the return
 * of the thumbnail through showThumb.
 */
public class AAH_CustomViewHolder extends RecyclerView.ViewHolder {
    private final AAH_VideoImage aah_vi;
    private String videoUrl;
    private Activity activity;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean isLooping = false;
    private boolean isPrepared = false;
    /**
     * Whether the video should start as soon as the player is prepared.
     */
    private boolean playRequested = false;
    /**
     * Set when the user paused this card, so autoplay leaves it paused.
     */
    private boolean isPaused = false;
    private boolean isMuted = false;

    public AAH_CustomViewHolder(View itemView) {
        super(itemView);
        // The view is found by the tag AAH_VideoImage sets on itself. Without one, aah_vi stays
        // null and every view update here is skipped.
        aah_vi = (AAH_VideoImage) itemView.findViewWithTag("aah_vi");
        if (aah_vi != null) {
            aah_vi.getCustomVideoView().setSurfaceTextureListener(surfaceListener);
        }
    }

    /**
     * Readies the holder for the card's video. A different url than the one held gives up the old
     * player.
     */
    public void initVideoView(String url, Activity act) {
        this.activity = act;
        // The same url keeps the player and the paused flag, so rebinding a card does not restart
        // it. A null url always releases the player.
        if (url == null || !url.equals(videoUrl)) {
            releaseVideo();
            // A new video starts out not paused by the user.
            isPaused = false;
        }
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setLooping(boolean looping) {
        this.isLooping = looping;
        // The value is kept so that a player created later gets it too.
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void playVideo() {
        if (videoUrl == null) {
            return;
        }
        // The request is recorded before any player exists, and onPrepared starts playback when it
        // is set.
        playRequested = true;
        if (mediaPlayer == null) {
            preparePlayer();
        } else if (isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            videoStarted();
        }
    }

    public void pauseVideo() {
        // Clearing the request also cancels a start that is still waiting on prepare.
        playRequested = false;
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops the card: the player is given up and the thumbnail comes back.
     */
    void stopVideo() {
        if (mediaPlayer != null) {
            // A prepared player is paused. An unprepared one has its pending start cancelled and
            // is reported through stopBeforeStart. Both are then released. Without a player
            // nothing happens.
            if (isPrepared) {
                pauseVideo();
            } else {
                playRequested = false;
                stopBeforeStart();
            }
            releaseVideo();
            showThumb();
        }
    }

    void releaseVideo() {
        playRequested = false;
        isPrepared = false;
        if (mediaPlayer != null) {
            // The field is cleared before release, so listeners that compare against mediaPlayer
            // ignore any late callback from this player.
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            mp.release();
        }
    }

    /**
     * Called once the video has started playing.
     */
    public void videoStarted() {
        if (aah_vi != null) {
            aah_vi.getImageView().setVisibility(View.GONE);
        }
    }

    /**
     * Called when the card is stopped while its video is still being prepared.
     */
    public void stopBeforeStart() {
    }

    /**
     * Called when the thumbnail should cover the video again.
     */
    public void showThumb() {
        if (aah_vi != null) {
            aah_vi.getImageView().setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlaying() {
        // isPrepared is checked first, so isPlaying is only asked of a prepared player.
        return mediaPlayer != null && isPrepared && mediaPlayer.isPlaying();
    }

    public void muteVideo() {
        isMuted = true;
        if (mediaPlayer != null) {
            // The mute state is kept in isMuted, so a player created later starts muted.
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    public void unmuteVideo() {
        isMuted = false;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(1f, 1f);
        }
    }

    public void setPaused(boolean paused) {
        this.isPaused = paused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    private void preparePlayer() {
        final MediaPlayer mp = new MediaPlayer();
        // The player is assigned before prepareAsync, so its callbacks can check that they still
        // belong to the current player.
        mediaPlayer = mp;
        isPrepared = false;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // Callbacks from a player that was replaced or released are ignored.
                if (player != mediaPlayer) {
                    return;
                }
                // If the activity is finishing, the player is released instead of started.
                if (activity != null && activity.isFinishing()) {
                    releaseVideo();
                    return;
                }
                isPrepared = true;
                if (playRequested) {
                    player.start();
                    videoStarted();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                if (player == mediaPlayer) {
                    releaseVideo();
                    showThumb();
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call its
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(videoUrl);
            // If no surface exists yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setLooping(isLooping);
            if (isMuted) {
                mp.setVolume(0f, 0f);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            // An unplayable source leaves the card on its thumbnail.
            releaseVideo();
            showThumb();
        }
    }

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            // The surface is kept so a player created after this point can draw on it.
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (mediaPlayer != null) {
                // The player is detached before the surface is released, so it never draws into a
                // released surface.
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };
}
