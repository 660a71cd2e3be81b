/*
 * Shared constants for the ad library: the preferences file name and its keys with defaults,
 * server endpoints built on one base URL, tags that route replies, and the JSON field names used
 * in requests and replies. CROSS_AD_I_SHOWING is the one mutable value. It is a static flag that
 * the ad dialog sets and clears to report whether an ad is on screen.
 */
package com.ellara.crossads.ads;

public class AdConstants {

    // Ad constants
    public static final int INTERSTITIAL_AD_COUNT = 3;

    /**
     * Not final, because AdViewDialog sets it in show and clears it in dismiss and on back press,
     * and isShowing returns it. It lives only for the process and is not persisted.
     */
    public static boolean CROSS_AD_I_SHOWING = false;

    // Shared pref key
    public class SharedPrefs {
        /**
         * Name of the private SharedPreferences file that AdModel, AdViewDialog and CrossAdsDialog
         * all open, so they read and write the same keys.
         */
        public static final String PREF_ADS = "sp_ads";

        // Strings
        public static final String STRING_DEF = "";
        public static final String KEY_APP_ID = "key_app_id";
        public static final String KEY_APP_LINK = "key_app_link";
        public static final String KEY_REFERRER_NAME = "key_referrer_name";
        public static final String KEY_INTERSTITIAL_AD_URL = "key_interstitial_ad_url";
        /**
         * Holds the file path of the downloaded ad image in the app cache. An empty value means
         * there is no cached copy, so AdModel downloads the image again.
         */
        public static final String KEY_INTERSTITIAL_AD_CACHED_PATH = "key_interstitial_ad_cached_path";

        // Integers
        public static final String KEY_INTERSTITIAL_AD_COUNT = "key_interstitial_ad_count";
        /**
         * Default for the watch count key. CrossAdsDialog starts from it when no count is stored,
         * and mTarget resets the count to 0 after each download.
         */
        public static final int INT_DEF = 0;

        public static final String KEY_IS_FIRST_TIME = "key_is_first_time";
    }

    // Url
    public class WebUrls {
        public static final String BASE_URL = "https://api.adserver.example/ads/web/request/";
        public static final String VERIFY_APP = BASE_URL + "verify-app";
        public static final String GET_ADS = BASE_URL + "get-ads";
    }

    // Api tag
    public class ApiTags {
        /**
         * AdModel's onSuccessResponse switches on these tags to tell a verify reply from an ads
         * reply.
         */
        public static final String VERIFY_APP = "verify_app";
        public static final String GET_ADS = "get_ads";
    }

    // Api params
    public class APIParams {
        public static final String DEVICE_ID = "device_id";
        public static final String STATUS = "status";
        public static final String APP_ID = "app_id";
        public static final String APP_VERSION = "app_version";
        public static final String IDENTIFIER = "identifier";
        public static final String PLATFORM = "platform";
        /**
         * Short keys for the screen width and height in pixels, which getAds sends as strings.
         */
        public static final String WIDTH = "w";
        public static final String HEIGHT = "h";
        public static final String SUCCESS = "success";
        /**
         * AdModel reads the ad array of the get-ads reply under this key.
         */
        public static final String ADS_IFNO = "ads_ifno";

        public static final String IMG_PATH = "img_path";
        public static final String INTERVAL = "interval";
        public static final String AD_TYPE = "ad_type";
        public static final String APP_LINK = "app_link";
        public static final String REFERRER_NAME = "referrer_name";
        public static final String ADS_INFO = "ads_info";
    }

    /**
     * AdModel compares a reply's ad_type with AT_INTERSTITIAL, and verifyApp sends
     * PLATFORM_ANDROID as the platform field.
     */
    public static final String AT_BANNER = "0";
    public static final String AT_INTERSTITIAL = "1";
    public static final String PLATFORM_ANDROID = "0";
}
