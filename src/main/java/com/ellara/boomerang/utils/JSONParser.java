package com.ellara.boomerang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellara.boomerang.App;
import com.ellara.boomerang.feed.FeedCard;
import com.ellara.boomerang.feed.comments.CommentFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the server's answers into the app's objects and preferences.
 */
public class JSONParser {

    // Error code the server sends when it does not know the access token
    public static final String INVALID_ACCESS_TOKEN = "invalid_access_token";

    /**
     * Builds a card from one video item. The owner's name and photo come from user; the owner's
     * id from the video (the profile list passes a user without one). Titles are uploaded
     * base64-encoded and decoded here; comment texts stay encoded until shown.
     */
    public static FeedCard getFeedCard(JSONObject video, JSONObject user) throws JSONException {
        // The video's own user_id wins. Only when it is absent must user carry one, or a
        // JSONException is thrown.
        String userId = video.has("user_id") ? video.getString("user_id") : user.getString("user_id");
        ArrayList<CommentFragment.SaveComment> comments = new ArrayList<>();
        JSONArray commentArray = video.optJSONArray("comments");
        if (commentArray != null) {
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject c = commentArray.getJSONObject(i);
                // A comment missing any of these fields throws and fails the whole card.
                comments.add(new CommentFragment.SaveComment(c.getString("comment_id"), c.getString("display_name"),
                        c.getString("user_id"), c.getString("profile_photo"), c.getString("comment"), c.getString("comment_date")));
            }
        }
        // is_liked arrives as text; only "1" counts as liked.
        return new FeedCard(userId,
                user.optString("profile_photo", ""),
                video.getString("video_id"),
                video.getString("video_url"),
                video.optString("thumbnail_url", ""),
                Utils.decodeBase64ToString(video.optString("title", "")),
                user.getString("display_name"),
                video.optInt("number_of_like", 0),
                video.optString("is_liked", "0").equals("1"),
                video.optString("uploaded_time", ""),
                video.getString("is_public"),
                video.optString("comment_count", "0"),
                comments);
    }

    /**
     * Stores the profile photo and the settings of a get-user-setting or update-user-setting
     * answer in my_profile_info.
     */
    public static void updateProfileData(JSONObject response) throws JSONException {
        // Answers without data or user_settings leave the stored values untouched.
        if (!response.has("data"))
            return;
        JSONObject data = response.getJSONObject("data");
        if (!data.has("user_settings"))
            return;
        JSONObject settings = data.getJSONObject("user_settings");
        SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit();
        if (data.has("user_information")) {
            // The photo is replaced only when user_information comes along; otherwise the stored
            // one stays.
            editor.putString("profile_photo", data.getJSONObject("user_information").getString("profile_photo"));
        }
        // A missing key throws before apply, so none of the edits, including the photo, is
        // written.
        editor.putString("notif_state", settings.getString("notifications"));
        editor.putString("autoplay_state", settings.getString("tap_to_play"));
        editor.apply();
    }

    /**
     * Returns false when an error answer says the access token was rejected; the session is
     * then ended, so the callers' move to LoginActivity shows the sign-in form. Other errors
     * return true.
     */
    public static boolean validateAccessToken(JSONObject response, Context ctx) throws JSONException {
        // optString gives "" for a missing error_code, so successful answers also return true.
        if (!INVALID_ACCESS_TOKEN.equals(response.optString("error_code"))) {
            return true;
        }
        // Written with apply: the in-memory preferences change at once, and the disk write happens
        // in the background.
        ctx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit()
                .putBoolean("login_state", false)
                .remove("access_token")
                .apply();
        return false;
    }
}
