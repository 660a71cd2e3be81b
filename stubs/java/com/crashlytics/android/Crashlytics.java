// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics), which is not served here.
// Nothing is reported: logged exceptions go to the Android log under the tag "Crashlytics".
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "Non-fatal exception", throwable);
    }
}
