/*
 * Checks JSONParser against answers from the backend: requests go through the app's MyVolley
 * queue, one upload goes through OkHttp, and the parsed results are compared with what was sent.
 * The tests cover turning a profile video list item into a FeedCard, storing a settings answer in
 * the my_profile_info preferences, and deciding from an answer whether the access token was
 * rejected, which clears the session. The last test launches MainActivity with a logged-out token
 * and waits for it to start LoginActivity and finish. Users and videos made through one host are
 * read through others, so the tests rely on those hosts sharing data.
 */
package com.ellara.boomerang.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import android.content.Intent;

import com.android.volley.Request;
import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JSONParser reads what the backend stand-in answers: cards, settings and rejected tokens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JSONParserTest {

    /**
     * Base for the parser's reads; the other requests spell out their full URLs.
     */
    static final String API = "http://api.videoapp.example/VideoToBoomApp/web/index.php/";
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    /**
     * Sends the pairs as POST params through MyVolley, then idles the main looper, where the
     * callbacks are delivered, until an answer arrives or 20 seconds pass. A network error is
     * wrapped as JSON with status network and the error as its message, so callers parse it like
     * any other answer.
     */
    static JSONObject post(String url, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // A one-element array lets the anonymous callback hand the answer back to this method.
        final String[] answer = new String[1];
        MyVolley.getInstance(RuntimeEnvironment.getApplication()).getResponse(Request.Method.POST, url, params, new VolleyCallback() {
            public void onSuccessResponse(String result) { answer[0] = result; }
            public void onSuccessResponse(String result, String tag) { answer[0] = result; }
            public void onErrorResponse(String error) { answer[0] = "{\"status\":\"network\",\"message\":\"" + error + "\"}"; }
        }, null);
        long end = System.currentTimeMillis() + 20000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return new JSONObject(answer[0]);
    }

    /** Signs up; returns {user_id, access_token, display_name}. */
    static String[] signUp(String name) throws Exception {
        // Returns the values in a fixed order that the tests index by: 0 is the user id, 1 the
        // token, 2 the name.
        JSONObject data = post("https://api.backend.example/VideoToBoomApp/web/index.php/user/register-user",
                "email", name.toLowerCase() + System.nanoTime() + "@test.example", "display_name", name, "password", "secret12",
                "user_type", "local", "profile_photo", "", "plateform", "0", "device_token", "t").getJSONObject("data");
        return new String[]{data.getJSONObject("user_information").getString("user_id"), data.getString("access_token"), name};
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
    }

    @Test
    public void profileListItemBecomesCardOfItsOwnerWithViewersLikeAndLatestComment() throws Exception {
        String[] owner = signUp("Olga"), viewer = signUp("Vik");
        // an upload as BoomerangUploadService sends it
        byte[] mp4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        // The title is Base64-encoded through Utils, so getTitle comparing equal to Sunset loop
        // shows that the parser decodes it.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_id", owner[0]).addFormDataPart("title", Utils.encodeStringToBase64("Sunset loop"))
                .addFormDataPart("is_public", "1").addFormDataPart("access_token", owner[1]).addFormDataPart("thumbnail", PNG)
                .addFormDataPart("boomerang_video", "boomerang_video.mp4", RequestBody.create(MediaType.parse("video/mp4"), mp4)).build();
        // execute blocks until the upload is answered, so no looper work is needed before reading
        // the video id.
        String uploaded = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("https://api.uploads.example/VideoToBoomApp/web/index.php/request/add-boom-video").post(body).build()).execute().body().string();
        String videoId = new JSONObject(uploaded).getJSONObject("video_information").getString("video_id");
        // The like and the comment come from the viewer rather than the owner, so the card's like
        // and latest comment belong to someone else.
        post("http://api.boomapp.example/VideoToBoomApp/web/index.php/request/add-boom-like",
                "user_id", viewer[0], "video_id", videoId, "access_token", viewer[1]);
        post("http://api.videoservice.example/VideoToBoomApp/web/index.php/request/add-comment",
                "user_id", viewer[0], "video_id", videoId, "access_token", viewer[1], "comment", Utils.encodeStringToBase64("Great"));

        // ProfileFragment passes a user object without user_id
        JSONObject list = post(API + "request/get-user-boom-videos", "user_id", owner[0], "is_public", "1", "access_token", viewer[1]);
        // The owner has exactly one public upload, so the list holds one item.
        JSONArray items = list.getJSONArray("video_information");
        assertEquals(1, items.length());
        // With no user_id in this object, the owner's id that getUserId returns has to come from
        // the list item itself.
        JSONObject user = new JSONObject().put("display_name", owner[2]).put("profile_photo", "");
        FeedCard card = JSONParser.getFeedCard(items.getJSONObject(0), user);

        assertEquals(owner[0], card.getUserId());
        assertEquals(videoId, card.getVideoId());
        assertEquals("Olga", card.getUsername());
        assertEquals("Sunset loop", card.getTitle());
        assertEquals(1, card.getLikes());
        // isSelfLiked follows the token the list was asked with: the viewer's gives true here, and
        // the owner's gives false below.
        assertTrue(card.isSelfLiked());
        // isPublic returns the flag as the string 1, not as a boolean.
        assertEquals("1", card.isPublic());
        assertTrue(card.getVideoUrl().endsWith(".mp4"));
        assertTrue(card.getImageUrl().endsWith(".png"));
        assertEquals("1", card.getCommentCount());
        assertEquals("Vik", card.getComment().get(0).getUserName());
        // The comment text stays Base64 inside the card; decoding it gives back Great.
        assertEquals("Great", Utils.decodeBase64ToString(card.getComment().get(0).getComment()));
        assertFalse(card.getTime().isEmpty());

        // the owner does not like it
        list = post(API + "request/get-user-boom-videos", "user_id", owner[0], "is_public", "0", "access_token", owner[1]);
        assertFalse(JSONParser.getFeedCard(list.getJSONArray("video_information").getJSONObject(0), user).isSelfLiked());
    }

    @Test
    public void settingsAnswerIsStoredInProfilePrefs() throws Exception {
        String[] me = signUp("Sam");
        JSONObject answer = post(API + "settings/update-user-setting", "user_id", me[0], "access_token", me[1],
                "notifications", "0", "tap_to_play", "0", "user_photo", PNG);
        JSONParser.updateProfileData(answer);
        // notifications is stored as notif_state and tap_to_play as autoplay_state, both kept as
        // strings.
        assertEquals("0", prefs().getString("notif_state", null));
        assertEquals("0", prefs().getString("autoplay_state", null));
        // The uploaded photo comes back as a URL, and that URL is what gets stored.
        assertTrue(prefs().getString("profile_photo", "").startsWith("http://"));

        // settings read back later keep what was saved; an answer without settings changes nothing
        JSONParser.updateProfileData(new JSONObject("{\"status\":\"success\",\"data\":{}}"));
        JSONParser.updateProfileData(post(API + "settings/get-user-setting", "user_id", me[0], "access_token", me[1]));
        // Neither the answer with empty data nor the read-back replaced the saved notif_state.
        assertEquals("0", prefs().getString("notif_state", null));
    }

    @Test
    public void onlyARejectedTokenEndsTheSession() throws Exception {
        String[] me = signUp("Rita");
        // apply updates the in-memory preferences at once, so prefs() sees the session right away.
        prefs().edit().putBoolean("login_state", true).putString("access_token", me[1]).apply();
        Context ctx = RuntimeEnvironment.getApplication();
        String comments = "http://api.videoservice.example/VideoToBoomApp/web/index.php/request/get-comments";

        // an ordinary error keeps the user signed in
        JSONObject notFound = post(comments, "user_id", me[0], "access_token", me[1], "video_id", "no-such-video");
        // A missing video gives status error, and validateAccessToken still returns true, leaving
        // login_state set.
        assertEquals("error", notFound.getString("status"));
        assertTrue(JSONParser.validateAccessToken(notFound, ctx));
        assertTrue(prefs().getBoolean("login_state", false));

        // the guest token reads public data
        assertEquals("success", post(API + "request/get-user-boom-videos", "user_id", me[0], "is_public", "1",
                "access_token", "GUEST_ACCESS_TOKEN").getString("status"));

        // after logging out the token is no longer accepted
        assertEquals("success", post(API + "user/logout", "user_id", me[0], "access_token", me[1]).getString("status"));
        // The same kind of request after logout is answered as a rejected token;
        // validateAccessToken returns false and removes login_state and access_token.
        JSONObject rejected = post(comments, "user_id", me[0], "access_token", me[1], "video_id", "1");
        assertFalse(JSONParser.validateAccessToken(rejected, ctx));
        assertFalse(prefs().getBoolean("login_state", true));
        assertFalse(prefs().contains("access_token"));
    }

    @Test
    public void feedAskedWithASignedOutTokenSendsTheUserToSignIn() throws Exception {
        String[] me = signUp("Tom");
        post(API + "user/logout", "user_id", me[0], "access_token", me[1]);
        prefs().edit().putBoolean("login_state", true).putBoolean("is_guest", false).putString("user_id", me[0])
                .putString("access_token", me[1]).putString("display_name", me[2]).putString("user_type", "local").apply();

        // Started with UPLOAD_NF set to 1; the feed request sent with the logged-out token leads
        // to the redirect.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("UPLOAD_NF", 1)).setup().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 20000;
        // Each round idles the looper, sleeps, then takes the next started intent;
        // getNextStartedActivity removes intents as it returns them, so unrelated ones are skipped
        // until LoginActivity appears or 20 seconds pass.
        while (System.currentTimeMillis() < end && (next == null || !LoginActivity.class.getName().equals(next.getComponent().getClassName()))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // MainActivity has to start LoginActivity and finish itself, and the session flag has to
        // be cleared.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("login_state", true));
    }
}
