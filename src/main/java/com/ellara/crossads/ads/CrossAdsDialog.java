/*
 * A static entry point that opens an AdViewDialog for a cached image and counts each show in the
 * shared preferences.
 */
package com.ellara.crossads.ads;

import android.app.Activity;
import android.content.Context;

import com.ellara.crossads.CrossAds;

public class CrossAdsDialog {

    /**
     * Holds only the latest dialog. closeCustomAd acts on it and throws NullPointerException if
     * showCustomAd has never run.
     */
    private static AdViewDialog dialog;

    public static void closeCustomAd() {
        dialog.dismiss();
    }

    public static void showCustomAd(Activity activity, String savedImgPath) {
        dialog = new AdViewDialog(activity, savedImgPath);

        dialog.show();

        // Increment watch count by one
        int count = CrossAds.getContext().getSharedPreferences(AdConstants.SharedPrefs.PREF_ADS, Context.MODE_PRIVATE).getInt(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_COUNT, AdConstants.SharedPrefs.INT_DEF);
        // The count is raised even when show skipped a finishing activity; for example, a stored 2
        // becomes 3.
        count++;
        CrossAds.getContext().getSharedPreferences(AdConstants.SharedPrefs.PREF_ADS, Context.MODE_PRIVATE).edit().putInt(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_COUNT, count).apply();

    }

}
