/*
 * Shared helpers for the feed tests. Test data is set up over real HTTP requests to the API base:
 * users are registered, posts are uploaded as multipart forms, and the JSON answers are parsed.
 * signIn then writes the preferences a sign-in would, and launch starts MainActivity on a chosen
 * page. Because server answers arrive on other threads, waitFor alternates running the main looper
 * with real sleeps. Reflection reads private bindings and the adapter's list to find and lay out
 * cards, and network swaps the process-wide ProxySelector, so httpsOnly(true) has to be followed
 * by httpsOnly(false).
 */
package com.ellara.boomerang.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.utils.SharedPrefHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Function;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the feed tests: users and posts made on the backend stand-in through its own
 * endpoints, a signed-in MainActivity, waiting for the network, and reading the feed's cards.
 */
class FeedTestSupport {
    /**
     * Base of every call action and of the upload URL in newPost; it is plain http, so
     * httpsOnly(true) cuts these requests off.
     */
    static final String API = "http://api.boomapp.example/VideoToBoomApp/web/index.php/";

    /** A user made on the server: id, token and name. */
    static class User {
        /**
         * Filled from the register answer; id and token go into each later request, and name is
         * what the app shows as the author.
         */
        String id, token, name;
    }

    /**
     * keyValues is read as alternating names and values, so its length must be even; for example
     * ("a","1","b","x y") is sent as a=1&b=x+y. The answer body is parsed as one JSON object.
     */
    static JSONObject call(String action, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only the values are URL-encoded, so the names must already be form-safe.
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an HTTP error status, so a failing call fails
        // the test instead of returning a body.
        return new JSONObject(read(c.getInputStream()));
    }

    static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Copies the stream in 8 KB chunks until read reports the end; decoding once at the end
        // keeps multi-byte UTF-8 characters whole even when a chunk boundary splits them.
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    static User newUser(String name) throws Exception {
        // nanoTime in the email makes every call register a new account, even for a name used
        // before; the password and user type are fixed.
        JSONObject data = call("user/register-user", "email", name.toLowerCase() + System.nanoTime() + "@feed.example",
                "display_name", name, "password", "secret12", "user_type", "local", "device_token", "t").getJSONObject("data");
        User u = new User();
        u.id = data.getJSONObject("user_information").getString("user_id");
        u.token = data.getString("access_token");
        u.name = name;
        return u;
    }

    /**
     * NO_WRAP keeps the encoding on one line, so titles and comments travel as a single form
     * value.
     */
    static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Posts a (tiny, mp4-headed) boomerang as the app's upload does; returns its video id. */
    static String newPost(User u, String title, boolean isPublic) throws Exception {
        // A fresh boundary for each request; it only has to be absent from the body's content.
        String boundary = "feedtest" + System.nanoTime();
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("user_id", u.id);
        fields.put("access_token", u.token);
        fields.put("title", b64(title));
        fields.put("is_public", isPublic ? "1" : "0");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // LinkedHashMap keeps the text fields in the order they were put, one form-data part each.
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n"
                    + f.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // The file part comes after the text fields, and the boundary closed with a trailing --
        // ends the form.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"boomerang_video\"; filename=\"b.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0});
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(API + "request/add-boom-video").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // The answer's video_information.video_id names the new post for all later calls.
        return new JSONObject(read(c.getInputStream())).getJSONObject("video_information").getString("video_id");
    }

    /** The server's view of one post as the user sees it in the public list, or null. */
    static JSONObject publicPost(User viewer, String videoId) throws Exception {
        // Pages are asked from 0 upwards, 50 items each, with the page number sent as
        // last_page_id; the first empty page ends the search.
        for (int page = 0; ; page++) {
            JSONArray items = call("request/get-boom-videos", "user_id", viewer.id, "access_token", viewer.token,
                    "last_page_id", String.valueOf(page), "page_size", "50").getJSONArray("video_information");
            if (items.length() == 0) return null;
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("video_id").equals(videoId)) return items.getJSONObject(i);
            }
        }
    }

    /** Stores the session as a sign-in does, with consent given and the tutorial done. */
    static void signIn(User u) {
        // Clears my_profile_info first so no field from an earlier user survives; commit writes
        // synchronously, so MainActivity reads the session as soon as it starts.
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit().clear()
                .putString("user_id", u.id).putString("access_token", u.token).putString("display_name", u.name)
                .putString("profile_photo", "").putString("user_type", "local").putBoolean("is_guest", false)
                .putBoolean("login_state", true).commit();
        // Marks the tutorial as seen and stores personalised consent, so launch treats both as
        // done; AdsTest clears the consent afterwards to bring the dialog back.
        SharedPrefHelper.getTutorialPrefs().edit().putBoolean("is_tutorial", false).commit();
        ctx.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE).edit()
                .putString("consent_status", "PERSONALIZED").commit();
        // every video source plays (two seconds) on the shadow MediaPlayer
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
    }

    /**
     * The UPLOAD_NF extra chooses the start page; setup takes the activity through create, start,
     * post-create, resume and visible.
     */
    static ActivityController<MainActivity> launch(int page) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("UPLOAD_NF", page);
        return Robolectric.buildActivity(MainActivity.class, i).setup();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs each task that falls due on the
        // way, which fires delayed posts such as timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper (and its clock) until cond holds; network answers arrive on other threads. */
    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        // The limit is 20 real seconds; each round moves the looper 20 ms, checks cond, then
        // sleeps 20 ms so network threads can post their answers.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idleFor(20);
            if (cond.call()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    static <T extends Fragment> T fragment(MainActivity a, Class<T> type) {
        // Returns the first fragment of the type among the activity's own fragments, or null;
        // child fragments nested inside them are not searched.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static RecyclerView feedList(MainActivity a) {
        Fragment feed = fragment(a, com.ellara.boomerang.feed.newsfeed.NewsfeedFragment.class);
        // Reads NewsfeedFragment's private mBinding by reflection, so a change to that field's
        // name shows up only when the tests run.
        return ((com.ellara.boomerang.databinding.FragmentNewsfeedBinding) ReflectionHelpers.getField(feed, "mBinding")).recyclerView;
    }

    static java.util.List<FeedCard> cards(RecyclerView list) {
        // Reads the adapter's private list field; indexOf and card treat positions in it as
        // adapter positions.
        return ReflectionHelpers.getField(list.getAdapter(), "list");
    }

    static int indexOf(RecyclerView list, String videoId) {
        java.util.List<FeedCard> cards = cards(list);
        for (int i = 0; i < cards.size(); i++) {
            // Featured cards are skipped, so a post shown both as featured and in the list gives
            // its list position, and -1 means it is not loaded yet.
            if (!cards.get(i).isFeatured() && videoId.equals(cards.get(i).getVideoId())) return i;
        }
        return -1;
    }

    /** Scrolls the card into view and returns its holder, as the user sees it. */
    static MyVideosAdapter.MyViewHolder card(RecyclerView list, int position) {
        // Scrolling and idling binds the card; the measure and layout at the list's current size
        // let the holder be found even if no layout pass has run.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Null if the position still has no holder.
        return (MyVideosAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** A finger drag upwards over the list, which scrolls it down. */
    static void dragUp(RecyclerView list) {
        // All events share the down time t. Each MOVE comes 10 ms later and 15 px higher, and the
        // UP comes at 120 ms, 150 px above the start; on a 1000 px list that is from y 800 to 650.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 15, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
        idle();
    }

    /** Whether some TextView on screen (dialogs and snackbars included) shows text. */
    static boolean shows(View root, String text) {
        // A match needs the text contained, not equal, and the view shown, which also needs every
        // ancestor to be visible.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)
                && root.isShown()) return true;
        // Searches children depth first and stops at the first match.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The selector in place when the class loads, kept so network(null) can put it back.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /** A proxy that nothing answers: a request routed to it finds no server. */
    static final Proxy UNREACHABLE = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9));

    /** Routes each request through the proxy that route gives for its URI; null restores the direct network. */
    static void network(Function<URI, Proxy> route) {
        // Sets the JVM-wide default selector, so clients that consult it follow the route until it
        // is reset.
        ProxySelector.setDefault(route == null ? DIRECT : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // One proxy for each URI as route chooses it; Proxy.NO_PROXY means connect
                // directly.
                return Collections.singletonList(route.apply(uri));
            }

            // Failures are not reported anywhere; with a single proxy there is nothing else to
            // fall back to.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** A network that carries https only (cleartext http finds no route); false restores the direct one. */
    static void httpsOnly(boolean on) {
        network(!on ? null : uri -> "http".equals(uri.getScheme()) ? UNREACHABLE : Proxy.NO_PROXY);
    }
}
