package com.ellara.boomerang;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Release logging: debug and info lines are dropped; warnings and errors go to the system log, and the
 * exception they carry is reported to Crashlytics.
 */
public class TimberReleaseTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // VERBOSE, DEBUG and INFO rank below WARN and are dropped.
        if (priority < Log.WARN) {
            return;
        }
        // A null tag falls back to Recoil.
        Log.println(priority, tag != null ? tag : "Recoil", message);
        if (t != null) {
            Crashlytics.logException(t);
        }
    }
}
