/*
 * Holds the helpers the sign-in tests use to act as the user and to set up server accounts. type
 * and click change views directly, and click then runs pending main-looper work. waitUntil
 * alternates main-looper time with real sleeps, so replies from network threads can land. snackbar
 * walks the whole view tree and keeps the last snackbar text view found; expectSnackbar polls it
 * until it shows the wanted message.
 */
package com.ellara.boomerang.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the sign-in tests share: the user's view of a screen, waiting for replies, server accounts. */
class SignInScreens {
    /**
     * Requests go to this base plus an action path; register is the only caller here.
     */
    static final String API = "http://api.videoapp.example/VideoToBoomApp/web/index.php/";

    /**
     * nanoTime makes each address new per call, so register never meets a taken e-mail unless a
     * test reuses one.
     */
    static String uniqueEmail(String who) {
        return who + System.nanoTime() + "@signin.example";
    }

    /** Registers a local account on the backend stand-in, as another phone would. */
    static JSONObject register(String email, String password, String name) throws Exception {
        // Only the caller's values are URL-encoded; user_type, device_token and plateform are
        // fixed.
        String body = "email=" + URLEncoder.encode(email, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                + "&display_name=" + URLEncoder.encode(name, "UTF-8") + "&user_type=local&device_token=t&plateform=0";
        HttpURLConnection c = (HttpURLConnection) new URL(API + "user/register-user").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx status makes getInputStream throw, which fails the calling test.
        return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
    }

    /**
     * Drains the stream in 8 KB chunks, closes it and returns every byte read.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        in.close();
        return bytes.toByteArray();
    }

    /** An installed app is signed (LoginActivity logs its key hash); Robolectric's package is not. */
    static void signPackage() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
    }

    static SharedPreferences profile() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_profile_info", Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * idle(0) runs whatever is already due on the main looper, so a snackbar or an activity
     * started by the click is visible right after.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
    }

    /**
     * Advances the looper clock by millis and runs everything due by then; no real time passes.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets time pass on the main thread (and real time for the network) until the condition holds. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Allows 20 s of wall-clock time, then fails naming what it waited for. The condition is
        // checked before any idling, so a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The newest snackbar message on the screen, or null. */
    static String snackbar(Activity a) {
        TextView[] newest = new TextView[1];
        find(a.getWindow().getDecorView(), newest);
        return newest[0] == null ? null : newest[0].getText().toString();
    }

    private static void find(View v, TextView[] newest) {
        // Later matches overwrite earlier ones, so after the depth-first walk the last snackbar
        // text in view order wins and is taken as the newest.
        if (v.getId() == android.support.design.R.id.snackbar_text) newest[0] = (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), newest);
        }
    }

    /** Waits for the message to be the one shown. */
    static void expectSnackbar(Activity a, String message) {
        // The description is built once, so its "showing" part reports the snackbar at the start
        // of the wait, not at the timeout.
        waitUntil("\"" + message + "\" (showing \"" + snackbar(a) + "\")", () -> message.equals(snackbar(a)));
    }

    /**
     * Pops the oldest queued started activity, or returns null when none is queued.
     */
    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
