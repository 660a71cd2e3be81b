// Stand-in for com.google.android.gms.ads.InterstitialAd (play-services-ads <= 19), which is not served here.
// No ad is served: loadAd reports "no fill" to the listener on the main thread (after the caller's current
// work, so a listener set right after loadAd still hears it); show() shows nothing since nothing loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial " + adUnitId + " " + request + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        Log.w("Ads", "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
