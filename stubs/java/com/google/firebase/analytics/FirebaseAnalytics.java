// Stand-in for com.google.firebase.analytics.FirebaseAnalytics, which is not served here.
// Nothing is uploaded: each event the app logs is written to the Android log under the tag "FirebaseAnalytics"
// (as the SDK's debug logging does), and a name the real SDK would refuse is dropped with an error line.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Unlike the SDK, this check lets names with reserved prefixes such as firebase_ through.
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e(TAG, "Invalid event name, event not logged: " + name);
            return;
        }
        StringBuilder sb = new StringBuilder("Logging event: name=").append(name).append(", params={");
        if (params != null) {
            String sep = "";
            for (String key : params.keySet()) {
                sb.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        Log.i(TAG, sb.append('}').toString());
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }
}
