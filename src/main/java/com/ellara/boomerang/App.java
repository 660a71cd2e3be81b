package com.ellara.boomerang;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ellara.boomerang.utils.TypefaceUtil;

import io.fabric.sdk.android.Fabric;

import timber.log.Timber;

/**
 * Application entry point that sets up fonts, crash reporting, analytics and logging once per
 * process.
 */
public class App extends Application {

    /**
     * Holds the application context, which lives as long as the process, so the static reference
     * is suppressed as a leak warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context instance;
    /**
     * Set by activity resume and pause calls; it stays correct only if every activity reports
     * both.
     */
    private static boolean activityVisible;

    @SuppressLint("StaticFieldLeak")
    private static Tracker tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install is applied only at API 20 and below, before providers and other classes
        // load; newer runtimes load multiple dex files natively.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            MultiDex.install(this);
        }
    }

    // Called when the application is starting, before any other application objects
    // have been created. Implementations should be as quick as possible
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "fonts/RobotoLight.ttf");

        //init crashlytics
        Fabric.with(this, new Crashlytics());

        //init google analytics
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this);
        // A dispatch period of 0 sends hits as they are made instead of batching them.
        googleAnalytics.setLocalDispatchPeriod(0);
        tracker = googleAnalytics.newTracker(R.xml.global_tracker);

        //Timber
        Timber.plant(new TimberReleaseTree());
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getInstance() {
        return instance;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Null until onCreate has created the tracker, so a receiver running earlier would fail.
     */
    public static Tracker getTracker() {
        return tracker;
    }
}
