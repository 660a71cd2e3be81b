/*
 * Reads and writes boolean flags in a private preferences file opened through the application
 * instance. getTutorialPrefs supplies the file that the other two helpers take.
 */
package com.ellara.boomerang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellara.boomerang.App;

/**
 * Small helpers around SharedPreferences; the tutorial flags live in their own file.
 */
public class SharedPrefHelper {

    private static final String TUTORIAL_PREFS = "tutorial_prefs";

    public static SharedPreferences getTutorialPrefs() {
        return App.getInstance().getSharedPreferences(TUTORIAL_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(SharedPreferences preferences, String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void addBoolean(SharedPreferences preferences, String key, boolean value) {
        // apply writes in the background and returns at once, and a read through the same
        // SharedPreferences right after already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
