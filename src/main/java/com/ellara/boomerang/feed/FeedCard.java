/*
 * Holds the data for one feed entry: video and thumbnail URLs, title, poster name, id and picture,
 * like count, whether the viewer liked it, visibility, time and comment data. One of three
 * constructors fills it, and plain getters and setters then read and change it. Several accessors
 * are package-private, so only code in this package can read the URLs, likes, user id, video id or
 * self-liked flag. No method checks or converts its argument, and each setter stores the value as
 * given.
 */
package com.ellara.boomerang.feed;

import com.ellara.boomerang.feed.comments.CommentFragment;

import java.util.ArrayList;

public class FeedCard {

    private String imageUrl;
    private String videoUrl;
    private String title;
    private String username, userId;
    private int likes;
    private boolean isFeatured, isSelfLiked;
    /**
     * isPublic is a String, not a boolean; isPublic() and getIsPublic() both return it, and
     * setPublic and setIsPublic both overwrite it.
     */
    private String isPublic, videoId, time, profilePictureUrl;
    private String commentCount;
    /**
     * The list is stored by reference, so later changes to the list passed in, or to the one
     * getComment returns, show in this card.
     */
    private ArrayList<CommentFragment.SaveComment> comment;
    /**
     * No constructor sets the commenter fields, so they stay null until their setters run.
     */
    private String commenterName;
    private String commenterPictureUrl;
    private String commentText, commentTime;

    /**
     * Leaves commentCount and comment null; isFeatured starts false here, as in every constructor,
     * and only setFeatured changes it.
     */
    public FeedCard(String userId, String profilePictureUrl, String videoId, String video_url, String imageUrl, String title, String username, int likes, boolean isSelfLiked, String time, String isPublic) {
        this.userId = userId;
        this.videoId = videoId;
        this.videoUrl = video_url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.username = username;
        this.likes = likes;
        this.isFeatured = false;
        this.profilePictureUrl = profilePictureUrl;
        this.isSelfLiked = isSelfLiked;
        this.time = time;
        this.isPublic = isPublic;
    }

    /**
     * Same as the shorter constructor, plus the comment count kept as text and the list of saved
     * comments.
     */
    public FeedCard(String userId, String profilePictureUrl, String videoId, String video_url, String imageUrl, String title, String username, int likes, boolean isSelfLiked, String time, String isPublic, String commentCount, ArrayList<CommentFragment.SaveComment> comment) {
        this.userId = userId;
        this.videoId = videoId;
        this.videoUrl = video_url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.username = username;
        this.likes = likes;
        this.isFeatured = false;
        this.profilePictureUrl = profilePictureUrl;
        this.isSelfLiked = isSelfLiked;
        this.time = time;
        this.isPublic = isPublic;
        this.commentCount = commentCount;
        this.comment = comment;
    }

    /**
     * Sets only the title, so the other strings stay null, likes is 0 and isSelfLiked is false
     * until setters fill them.
     */
    public FeedCard(String title) {
        this.title = title;
        this.isFeatured = false;
    }

    public ArrayList<CommentFragment.SaveComment> getComment() {
        return comment;
    }

    public void setComment(ArrayList<CommentFragment.SaveComment> comment) {
        this.comment = comment;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    String getImageUrl() {
        return imageUrl;
    }

    String getVideoUrl() {
        return videoUrl;
    }

    public String getTitle() {
        return title;
    }

    String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    int getLikes() {
        return likes;
    }

    /**
     * Stores any int as given, with no lower bound, so callers own keeping the count in step with
     * isSelfLiked.
     */
    void setLikes(int likes) {
        this.likes = likes;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    boolean isSelfLiked() {
        return isSelfLiked;
    }

    void setSelfLiked(boolean selfLiked) {
        isSelfLiked = selfLiked;
    }

    String getUserId() {
        return userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Returns the same field as getIsPublic, but only code in this package can call it.
     */
    String isPublic() {
        return isPublic;
    }

    public void setPublic(String aPublic) {
        isPublic = aPublic;
    }

    String getVideoId() {
        return videoId;
    }

    void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getCommenterName() {
        return commenterName;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public String getCommenterPictureUrl() {
        return commenterPictureUrl;
    }

    public void setCommenterPictureUrl(String commenterPictureUrl) {
        this.commenterPictureUrl = commenterPictureUrl;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
