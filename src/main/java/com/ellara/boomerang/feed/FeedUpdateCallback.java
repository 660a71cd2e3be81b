/*
 * Callbacks a feed host implements for playback position, deletion, ads, closing and messages.
 */
package com.ellara.boomerang.feed;

public interface FeedUpdateCallback {
    void pausePrev(int playingPos);

    void stopVideos();

    void updatePlayingPos(int playingPos);

    void onVideoDeletion(String videoId);

    void showAd();

    void closeFrag();

    void showMessage(String msg);
}
