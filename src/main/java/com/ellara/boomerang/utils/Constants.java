package com.ellara.boomerang.utils;

/**
 * App-wide flags and names. The flags change at run time, so they are plain statics.
 */
public class Constants {

    // Server address that relative request paths are resolved against
    public static final String BASE_URL = "https://api.videoapp.example/VideoToBoomApp/web/index.php/";

    // Ads
    public static boolean ADS_PURCHASE = false;
    /**
     * AdUtils reads this on every banner load to set the "npa" extra.
     */
    public static boolean SHOW_NON_PERSONALIZED_ADS = false;
    public static boolean AD_SHOWING = false;
    public static boolean CROSS_AD_I_SHOWING = false;

    public static boolean IS_GUEST_USER = false;

    // Number of uploads in flight
    public static int uploadCount = 0;

    public static final class FileNames {
        public static final String RECOIL = "Recoil";
    }
}
