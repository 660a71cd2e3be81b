// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics), which is not served here.
// Nothing is dispatched: every hit sent is written to the Android log under the tag "GAv4".
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private final int dispatchPeriod;

    Tracker(String trackingId, int dispatchPeriod) {
        this.trackingId = trackingId;
        this.dispatchPeriod = dispatchPeriod;
    }

    /**
     * This only logs the hit, while the library queues it for dispatch.
     */
    public void send(Map<String, String> params) {
        Log.i("GAv4", "Hit for " + trackingId + " (dispatch period " + dispatchPeriod + "s): "
                + new TreeMap<>(params));
    }
}
