package com.ellara.boomerang.feed;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellara.boomerang.App;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.FragmentVideoPreviewBinding;
import com.ellara.boomerang.utils.AdUtils;
import com.ellara.boomerang.utils.Constants;

import java.io.IOException;

import timber.log.Timber;

/**
 * Full-screen preview that loops one video from a URL and shows a banner ad.
 */
public class VideoPreviewFragment extends Fragment {
    private static final String VIDEO_URL = "video_url";
    /**
     * Key under which the position is stored in the arguments Bundle.
     */
    private static String PAGE_NO = "thumbnail_url";
    /**
     * This fragment's position, kept in its arguments so a recreated fragment has it too.
     */
    private int mPageNo;
    private String videoUrl;
    private MediaPlayer mediaPlayer;
    private boolean isMuted = false;
    private FragmentVideoPreviewBinding myBinding;
    private FragmentCommunicator communicator;
    private boolean playerReleased;

    /**
     * comm is held only in a field, not in the Bundle, so a fragment recreated by the system has a
     * null communicator and onDetach tells no one.
     */
    public static VideoPreviewFragment newInstance(String videoUrl, String thumbnailUrl, int position, FragmentCommunicator comm) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_URL, videoUrl);
        args.putInt(PAGE_NO, position);
        fragment.mPageNo = position;
        fragment.setArguments(args);
        fragment.setCommunicator(comm);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString(VIDEO_URL);
            mPageNo = getArguments().getInt(PAGE_NO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_preview, container, false);
        View rootview = myBinding.getRoot();

        // Builds the player one second later on the thread that created this Handler, unless the
        // preview has been left (or already has a player) by then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isResumed() && mediaPlayer == null)
                    initVideoUI();

            }
        }, 1000);

        // Process-wide flag, cleared again in onPause and onDestroy, set again in onResume.
        Constants.AD_SHOWING = true;

        return rootview;
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Sizes the surface before starting so the first frame already has the right aspect
            // ratio.
            adjustSurfaceView(mp.getVideoWidth(), mp.getVideoHeight());
            mp.start();

            // Hide the progress bar and sync the playback icon with the player state while buffering
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    Timber.d("Full Buff%: " + i);

                    // Both branches hide the progress bar. Only the play/pause icon depends on
                    // isPlaying.
                    if (mediaPlayer.isPlaying()) {
                        myBinding.progressBar.setVisibility(View.GONE);
                        myBinding.imgPlayback.setImageResource(R.drawable.ic_pause);
                    } else {
                        myBinding.progressBar.setVisibility(View.GONE);
                        myBinding.imgPlayback.setImageResource(R.drawable.ic_play);
                    }
                }
            });

        }
    };

    private void initVideoUI() {
        myBinding.imgVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (isMuted) {
                        // Volume is per channel from 0 to 1. (1, 1) restores full volume, and (0,
                        // 0) mutes without stopping playback.
                        mediaPlayer.setVolume(1, 1);
                        myBinding.imgVol.setImageResource(R.drawable.ic_unmute);
                        isMuted = false;
                    } else {
                        mediaPlayer.setVolume(0, 0);
                        myBinding.imgVol.setImageResource(R.drawable.ic_mute);
                        isMuted = true;
                    }
                }
            }
        });

        myBinding.imgPlayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        myBinding.imgPlayback.setImageResource(R.drawable.ic_play);
                        myBinding.progressBar.setVisibility(View.GONE);
                    } else {
                        mediaPlayer.start();
                        myBinding.imgPlayback.setImageResource(R.drawable.ic_pause);
                        myBinding.progressBar.setVisibility(View.GONE);

                    }
                }
            }
        });

        myBinding.videoView.setZOrderMediaOverlay(true);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Displays a video file.
                mediaPlayer = new MediaPlayer();

                try {
                    // The surface may not exist yet if the SurfaceView has not been created. The
                    // exception is only logged, and playback then has no display.
                    mediaPlayer.setSurface(myBinding.videoView.getHolder().getSurface());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                try {
                    // If setting the source fails, the player never leaves its idle state and
                    // cannot be prepared, so it is released.
                    mediaPlayer.setDataSource(videoUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    releaseMediaPlayer();
                    return;
                }

                mediaPlayer.setScreenOnWhilePlaying(true);
                // Looping means playback never completes, so there is no completion handler.
                mediaPlayer.setLooping(true);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.prepareAsync();

            }
        });

        AdUtils.loadBannerAd(myBinding.adView);

    }

    private void adjustSurfaceView(int vidWidth, int vidHeight) {

        // Aspect-fit letterboxing. Example: a 1920x1080 video (1.78) in a 1080x1920 container
        // (0.56) is wider than the container, so width becomes 1080 and height becomes 1080 / 1.78
        // ≈ 607. A zero video height gives an infinite ratio.
        float videoProportion = (float) vidWidth / (float) vidHeight;
        int screenWidth = myBinding.videoContainer.getWidth();
        int screenHeight = myBinding.videoContainer.getHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;

        android.view.ViewGroup.LayoutParams lp = myBinding.videoView.getLayoutParams();

        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }
        myBinding.videoView.setLayoutParams(lp);

    }

    public VideoPreviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mediaPlayer != null) {
            // Releases without nulling the field, but releaseMediaPlayer in onStop normally runs
            // first and has already set it to null.
            mediaPlayer.release();
        }
        // setCommunicator was never called after the system recreates the fragment.
        if (communicator != null)
            communicator.fragmentDetached();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player on stop. onResume makes it again when the app returns.
        releaseMediaPlayer();
        playerReleased = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        App.activityPaused();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }

        Constants.AD_SHOWING = false;
        if (myBinding.adView != null) {
            myBinding.adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        App.activityResumed();
        if (mediaPlayer != null) {
            // Resumes unconditionally, even if the user had paused with the playback button.
            mediaPlayer.start();
        } else if (playerReleased) {
            playerReleased = false;
            initVideoUI();
        }
        Constants.AD_SHOWING = true;
        if (myBinding.adView != null) {
            myBinding.adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMediaPlayer();
        Constants.AD_SHOWING = false;
        if (myBinding.adView != null) {
            myBinding.adView.destroy();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Starts playback when the fragment becomes visible and pauses it when it is hidden.
     *
     * @param isVisibleToUser whether or not the fragment is visible to the user
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Used as a visibility hook because a pager toggles menu visibility on the current page.
        // It does nothing before the player exists or after it is released.
        super.setMenuVisibility(isVisibleToUser);
        if (mediaPlayer == null) {
            return;
        }
        if (isVisibleToUser) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }
    }

    //getter method to return to which item position the media or image
    public int getmPageNo() {
        return mPageNo;
    }

    public void setCommunicator(FragmentCommunicator communicator) {
        this.communicator = communicator;
    }
}
