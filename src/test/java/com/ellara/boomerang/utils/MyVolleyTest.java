/*
 * Sends real POST requests through the MyVolley singleton and records which VolleyCallback method
 * each answer reaches. send pairs one request with a fresh Recorder and blocks in await, which
 * idles the main looper until a callback lands. newUser registers an account first, so the
 * device-token calls carry a user_id and token the server issued. Each result is a string prefixed
 * by "untagged:", by the tag and a colon, or by "error:", so assertions strip that prefix before
 * parsing JSON.
 */
package com.ellara.boomerang.utils;

import android.os.Looper;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How MyVolley reaches the server and hands answers back: relative paths go to the API base,
 * untagged answers to onSuccessResponse(result), tagged ones to onSuccessResponse(result, tag),
 * failures as readable text. Runs against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MyVolleyTest {

    /** Records which callback method ran. */
    static class Recorder implements VolleyCallback {
        /**
         * One entry per callback, and its prefix names the method that ran.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccessResponse(String result) {
            calls.add("untagged:" + result);
        }

        @Override
        public void onSuccessResponse(String result, String tag) {
            calls.add(tag + ":" + result);
        }

        @Override
        public void onErrorResponse(String error) {
            calls.add("error:" + error);
        }

        /**
         * Waits up to 20 s, idling the main looper every 20 ms so that answers posted to it are
         * delivered. It then requires exactly one entry, so a timeout with none, or a second
         * callback recorded by then, fails the test.
         */
        String await() throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            while (calls.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("exactly one callback: " + calls, 1, calls.size());
            return calls.get(0);
        }
    }

    static String send(String url, Map<String, String> params, String tag) throws InterruptedException {
        Recorder r = new Recorder();
        // A null tag routes the answer to the single-argument onSuccessResponse.
        MyVolley.getInstance(RuntimeEnvironment.getApplication()).getResponse(Request.Method.POST, url, params, r, tag);
        return r.await();
    }

    /** Signs up a new e-mail user; returns {user_id, access_token}. */
    static String[] newUser(String name) throws Exception {
        Map<String, String> p = new HashMap<>();
        // The nanoTime suffix gives each run a new address, so the signup does not meet one that
        // is already registered.
        p.put("email", name.toLowerCase() + System.nanoTime() + "@test.example");
        p.put("display_name", name);
        p.put("password", "secret12");
        p.put("user_type", "local");
        p.put("profile_photo", "");
        p.put("plateform", "0");
        p.put("device_token", "token-1");
        // Tagged "sign_up", so the answer starts with "sign_up:", which the next line strips.
        String answer = send("https://api.backend.example/VideoToBoomApp/web/index.php/user/register-user", p, "sign_up");
        JSONObject data = new JSONObject(answer.substring("sign_up:".length())).getJSONObject("data");
        return new String[]{data.getJSONObject("user_information").getString("user_id"), data.getString("access_token")};
    }

    @Test
    public void relativePathReachesApiAndAnswerGoesToTheMethodTheTagChooses() throws Exception {
        String[] user = newUser("Vera");
        Map<String, String> p = new HashMap<>();
        p.put("user_id", user[0]);
        p.put("access_token", user[1]);
        p.put("device_token", "token-2");

        // A relative path, with no scheme or host.
        String untagged = send("request/update-device-token", p, null);
        assertTrue(untagged, untagged.startsWith("untagged:"));
        assertEquals("success", new JSONObject(untagged.substring(9)).getString("status"));

        String tagged = send("request/update-device-token", p, "device");
        assertTrue(tagged, tagged.startsWith("device:"));
        assertEquals("success", new JSONObject(tagged.substring(7)).getString("status"));

        // A signed-out token is refused by the server, as an answer, not as an error
        p.put("access_token", "not-issued");
        // The refused token still arrives through a success callback and carries error_code
        // invalid_access_token.
        String refused = send("request/update-device-token", p, null);
        assertEquals("invalid_access_token", new JSONObject(refused.substring(9)).getString("error_code"));
    }

    @Test
    public void failuresComeAsReadableText() throws Exception {
        // An unknown action on the API returns HTTP 404, reported through onErrorResponse as
        // "Server error (404)".
        assertEquals("error:Server error (404)", send("request/no-such-action", new HashMap<String, String>(), "t"));
        // nothing listens on this port
        assertEquals("error:No connection. Check your internet and try again",
                send("http://api.example:9/VideoToBoomApp/web/index.php/auth/login", new HashMap<String, String>(), null));
    }

    @Test
    public void nullCallbackAndNullValuesAreAccepted() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("email", null);
        // No callback and a null parameter value: the call must simply not throw.
        MyVolley.getInstance(RuntimeEnvironment.getApplication()).getResponse(Request.Method.POST,
                "https://api.boomerang.example/VideoToBoomApp/web/index.php/user/forgot-password", p, null, null);
        // the same request with a callback gets the server's refusal of the missing e-mail
        String answer = send("https://api.boomerang.example/VideoToBoomApp/web/index.php/user/forgot-password", p, null);
        assertEquals("Email is incorrect", new JSONObject(answer.substring(9)).getString("message"));
    }
}
