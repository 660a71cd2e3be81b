package com.ellara.crossads.ads;

/**
 * Model, presenter and view roles. The presenter forwards calls between the other two.
 */
public class AdContract {

    interface Model {
        // verify app
        void verifyApp(String version, String identifier);

        // get ads
        void getAds();
    }

    interface Presenter {
        // verify app
        void verifyApp(String version, String identifier);

        // get ads
        void getAds();

        // show ads
        void showCustomInterstitialAd(String adImagePath, String interval);

        // close ad
        void closeAd();
    }

    /**
     * Implemented by the host to display or close the ad.
     */
    public interface View {
        // Show custom interstitial ad
        void showCustomInterstitialAd(String imagePath, String interval);

        // Close ad
        void closeAdView();

    }
}
