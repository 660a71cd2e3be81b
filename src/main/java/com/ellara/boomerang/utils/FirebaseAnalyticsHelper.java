/*
 * Sends analytics events to the FirebaseAnalytics instance of the application context, under a
 * caller-chosen name or as the standard select-content event, with the caller's parameters.
 */
package com.ellara.boomerang.utils;

import android.os.Bundle;

import com.ellara.boomerang.App;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs analytics events through the application context.
 */
public class FirebaseAnalyticsHelper {

    public static void logCustomEvent(String event, Bundle params) {
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(event, params);
    }

    public static void logSelectEvent(Bundle params) {
        FirebaseAnalytics.getInstance(App.getInstance()).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
