package com.ellara.boomerang.share;

import java.io.Serializable;

/**
 * One locally made boomerang, kept in the "videos_data" prefs under "video_list" as a Gson map
 * keyed by its video id. State 2 is a failed upload kept as pending, 3 a video saved for later
 * and 4 an upload in progress. The title is stored base64-encoded.
 */
public class Boomerang implements Serializable {

    /**
     * Gson stores these fields under their names in the prefs JSON, so renaming one loses that
     * value in entries already saved. The class stays Serializable because ShareActivity passes a
     * map of these in an Intent extra.
     */
    private String userId;
    private String title;
    /**
     * "1" for public, "0" for private, as ShareActivity writes it.
     */
    private String isPublic;
    private String videoPath;
    /**
     * This is also the key of the entry in the stored map. Changing it here does not move the
     * entry.
     */
    private String videoId;
    private String videoThumb;
    private int state;
    /**
     * Not set by the constructor, so a new entry starts at 0 progress and not pending.
     */
    private int progress;
    private boolean uploadPending;

    public Boomerang(String userId, String title, String isPublic, String videoPath, String videoId, int state) {
        this.userId = userId;
        this.title = title;
        this.isPublic = isPublic;
        this.videoPath = videoPath;
        this.videoId = videoId;
        this.state = state;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUploadPending() {
        return uploadPending;
    }

    public void setUploadPending(boolean uploadPending) {
        this.uploadPending = uploadPending;
    }
}
