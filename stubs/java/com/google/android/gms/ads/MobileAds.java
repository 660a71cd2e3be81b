// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads <= 19), which is not served here.
// No ad server is reached; initialize only records the application id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
        Log.i("Ads", "MobileAds initialized for " + applicationId + " (stand-in: no ads are served)");
    }
}
