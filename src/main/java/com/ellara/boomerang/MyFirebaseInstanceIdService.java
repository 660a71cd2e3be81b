/*
 * Reacts to a refreshed messaging token in two steps. It first broadcasts the new token in-process
 * under "token_broadcast", whether or not a user is logged in. If saved preferences then mark the
 * user as logged in, it posts the token to the server together with the stored user id and access
 * token. The preferences field is assigned in onTokenRefresh before sendRegistrationToServer reads
 * it, so that order must hold.
 */
package com.ellara.boomerang;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ellara.boomerang.utils.MyVolley;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    SharedPreferences mPreferences;

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Timber.d("Refreshed token: " + refreshedToken);

        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(getBaseContext());
        Intent intent = new Intent("token_broadcast");
        intent.putExtra("device_token", refreshedToken);
        broadcaster.sendBroadcast(intent);

        mPreferences = getSharedPreferences("my_profile_info", MODE_PRIVATE);

        // A missing key and a stored false both skip the upload, and only an explicit true sends
        // the token.
        if (mPreferences.contains("login_state")) {
            boolean state = mPreferences.getBoolean("login_state", false);
            if (state) {
                // Only logged-in users get the token sent to the app server.
                sendRegistrationToServer(refreshedToken);
            }
        }
    }

    /**
     * Sends the user's FCM InstanceID token to the app server.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(final String token) {
        // A missing user_id or access_token becomes an empty string rather than being left out, so
        // the map always holds all three keys.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mPreferences.getString("user_id", ""));
        params.put("access_token", mPreferences.getString("access_token", ""));
        params.put("device_token", token);
        MyVolley.getInstance(this).getResponse(Request.Method.POST, "request/update-device-token", params, null, null);
    }
}
