/*
 * Keeps one static Context for the whole library; init must run before any code calls getContext.
 */
package com.ellara.crossads;

import android.content.Context;

public class CrossAds {

    private static Context context;

    // Initialize lib
    public static void init(Context context) {
        CrossAds.context = context;
    }

    // Get the stored context
    public static Context getContext() {
        return CrossAds.context;
    }

}
