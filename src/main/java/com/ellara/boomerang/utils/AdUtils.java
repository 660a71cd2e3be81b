package com.ellara.boomerang.utils;

import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Banner ads shared by the screens that carry an AdView.
 */
public class AdUtils {

    /**
     * Loads a banner into the view, honouring the user's consent choice ("npa" asks for non-personalised
     * ads). After the remove-ads purchase the banner is hidden instead. Safe to call again on resume.
     */
    public static void loadBannerAd(AdView adView) {
        if (adView == null) {
            return;
        }
        // The purchase hides the banner instead of loading one, so a banner that was showing
        // before the purchase disappears on the next call.
        if (Constants.ADS_PURCHASE) {
            adView.setVisibility(View.GONE);
            return;
        }
        adView.setVisibility(View.VISIBLE);
        Bundle extras = new Bundle();
        // The extra is always sent: "1" when the user chose non-personalised ads, otherwise "0".
        extras.putString("npa", Constants.SHOW_NON_PERSONALIZED_ADS ? "1" : "0");
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
    }
}
