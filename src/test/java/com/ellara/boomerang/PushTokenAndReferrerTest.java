/*
 * Drives the push-token service and the install-referrer receiver under Robolectric, then checks
 * their effects from outside: the device token the server stores (read back over HTTP), a field on
 * a live LoginActivity, and log lines captured by ShadowLog. Before firing the token-refresh
 * service, each token test writes the signed-in state into the "my_profile_info" preferences. It
 * then idles the main looper so posted work runs. Server calls go through call, which posts
 * form-encoded pairs and parses the JSON reply. newUser registers a fresh account with a known
 * starting token, so a later read shows whether an update arrived.
 */
package com.ellara.boomerang;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.ellara.boomerang.authentication.LoginActivity;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A refreshed device token reaches the backend stand-in only for a signed-in user and
 * reaches an open sign-in screen; the install referrer is logged through the analytics stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushTokenAndReferrerTest {
    /**
     * Base URL that each call appends its action path to, e.g. "user/get-profile"; a server must
     * answer here for the token test to pass.
     */
    private static final String API = "http://api.boomapp.example/VideoToBoomApp/web/index.php/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ShadowLog keeps log lines across tests, so clearing before every test keeps logged()
        // from matching output from an earlier one.
        ShadowLog.clear();
    }

    /**
     * kv holds alternating keys and values, so its length must be even; an odd count throws at
     * kv[i + 1]. Only values are URL-encoded. For example, call("a", "x", "1 2") posts "x=1+2". A
     * non-2xx reply makes getInputStream throw, and a non-JSON body makes the JSONObject
     * constructor throw.
     */
    private static JSONObject call(String action, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            // The ampersand is written only before the second and later pairs, since i is 0 just
            // for the first.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(API + action).openConnection();
        // Setting doOutput makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    /** A user registered with the device token "old-token"; returns {id, access token}. */
    private static String[] newUser() throws Exception {
        // nanoTime in the address gives every call a new e-mail, so registration never collides
        // with an earlier account. The token starts as "old-token", which the last assertion of
        // the token test depends on.
        JSONObject data = call("user/register-user", "email", "tok" + System.nanoTime() + "@push.example",
                "display_name", "Toni", "password", "secret12", "user_type", "local", "device_token", "old-token")
                .getJSONObject("data");
        // Returned as {user_id, access_token}, the order that session and serverToken index by.
        return new String[]{data.getJSONObject("user_information").getString("user_id"), data.getString("access_token")};
    }

    /**
     * Reads back the token the server holds for user u through get-profile, authenticated by u's
     * access token.
     */
    private static String serverToken(String[] u) throws Exception {
        return call("user/get-profile", "user_id", u[0], "access_token", u[1])
                .getJSONObject("data").getJSONObject("user_information").getString("device_token");
    }

    /**
     * clear() drops any earlier session keys before the new ones are written. commit() writes
     * synchronously, so the service started next sees this state.
     */
    private void session(String[] u, boolean signedIn) {
        app.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit().clear()
                .putString("user_id", u[0]).putString("access_token", u[1]).putBoolean("login_state", signedIn).commit();
    }

    /**
     * Runs the service through create, one start command and destroy with a token-refresh intent.
     * It then idles the main looper so anything the service posted is delivered before the test
     * checks.
     */
    private static void refreshToken() {
        Robolectric.buildService(MyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshedTokenGoesToServerOnlyWhenSignedIn() throws Exception {
        // The value the service is expected to send; both assertions below compare against it.
        String token = FirebaseInstanceId.getInstance().getToken();
        String[] signedOut = newUser();
        // The signed-out session goes first, so its refresh must leave the server's "old-token" in
        // place.
        session(signedOut, false);
        refreshToken();

        String[] signedIn = newUser();
        session(signedIn, true);
        refreshToken();
        // The token is polled every 50 ms for up to 15 s instead of being checked once, since the
        // upload reaches the server in real time. If time runs out, the assertion after the loop
        // reports the mismatch.
        long end = System.currentTimeMillis() + 15000;
        while (!serverToken(signedIn).equals(token) && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(token, serverToken(signedIn));
        // the signed-out user's request would have been sent first: nothing reached the server
        assertEquals("old-token", serverToken(signedOut));
    }

    @Test
    public void openLoginScreenGetsTheNewToken() {
        // an installed app is signed (LoginActivity logs its key hash); Robolectric's package is not
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        // setup() takes the activity through create, start and resume, so it is on screen when the
        // refresh arrives.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cleared so that the assertion can pass only if the refresh writes the field.
        ReflectionHelpers.setField(login, "deviceToken", null);
        refreshToken();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ReflectionHelpers.getField(login, "deviceToken"));
    }

    /**
     * True when any entry under tag contains text as a substring; false for a tag with no entries.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void installReferrerIsLoggedToFirebaseAndGoogleAnalytics() {
        // setPackage restricts the broadcast to this app's receivers. The referrer carries utm
        // source, medium and campaign values.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=crosspromo&utm_medium=interstitial&utm_campaign=launch");
        app.sendBroadcast(referrer);
        shadowOf(Looper.getMainLooper()).idle();
        // The Firebase event is matched by a prefix of its logged form: the event name and the
        // start of the referrer parameter.
        assertTrue(logged("FirebaseAnalytics", "name=referrer_install, params={referrer=utm_source=crosspromo"));
        // Each campaign value from the referrer above is checked as its own substring of a GAv4
        // line: medium as cm, campaign as cn, source as cs.
        assertTrue(logged("GAv4", "&cm=interstitial"));
        assertTrue(logged("GAv4", "&cn=launch"));
        assertTrue(logged("GAv4", "&cs=crosspromo"));

        // a broadcast without extras logs no event and sends no hit
        ShadowLog.clear();
        // Same action and package, but no "referrer" extra.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        // No GAv4 line containing "Hit for" means no hit was sent.
        assertFalse(logged("GAv4", "Hit for"));
    }
}
