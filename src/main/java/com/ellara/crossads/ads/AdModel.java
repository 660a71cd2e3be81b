/*
 * Talks to the ad server and keeps ad state in shared preferences, then reports results to its
 * AdPresenter. verifyApp posts device and app details. A successful reply stores the app id and
 * goes straight into getAds, which posts that id along with the screen size. The first entry of
 * the get-ads reply decides the next step for an interstitial. If the image URL matches the stored
 * one and a cached file exists, that file is shown. Otherwise Picasso downloads the image into
 * mTarget, which saves it, resets the view count and asks the presenter to show it.
 */
package com.ellara.crossads.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.ellara.crossads.CrossAds;
import com.ellara.crossads.util.MyVolley;
import com.ellara.crossads.util.VolleyCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModel implements AdContract.Model, VolleyCallback {

    /**
     * Receives showCustomInterstitialAd both from the cached-file path and from mTarget after a
     * download.
     */
    private final AdPresenter presenter;
    private SharedPreferences mSharedPrefs;
    /**
     * Set from the latest get-ads reply before any image load starts, so mTarget, which runs
     * later, passes on that reply's value.
     */
    private String interval;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, and a local one
     * could be collected before the load ends.
     */
    final Target mTarget = new Target() {
        // The file name is the current time in milliseconds, so each download writes a new file.
        // If saveBitmapToCache fails it returns an empty path, which is stored and shown as is.
        // The next matching reply then sees an empty cached path and downloads again. After
        // saving, the watch count is reset to 0 for the new image.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Save bitmap to cache
            String savedImagePath = BitmapHelper.saveBitmapToCache(bitmap, System.currentTimeMillis()+".PNG");

            // Store bitmap absolute path to shared preference
            mSharedPrefs.edit().putString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_CACHED_PATH, savedImagePath).apply();

            // reset count
            mSharedPrefs.edit().putInt(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_COUNT, 0).apply();

            // show custom ad
            presenter.showCustomInterstitialAd(savedImagePath, interval);

            Log.d("DEBUG", "Ad Bitmap downloaded");
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.d("DEBUG", "onBitmapFailed");

            // Clearing the stored URL makes the next reply look like a new image, so the download
            // is retried instead of reusing a stale match.
            mSharedPrefs.edit().putString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_URL, "").apply();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d("DEBUG", "onPrepareLoad");
        }
    };

    AdModel(AdPresenter presenter) {
        this.presenter = presenter;

        // Requires CrossAds.init to have run; with a null context this line throws
        // NullPointerException.
        mSharedPrefs = CrossAds.getContext().getSharedPreferences(AdConstants.SharedPrefs.PREF_ADS, Context.MODE_PRIVATE);
    }

    @Override
    public void verifyApp(String version, String identifier) {

        // ANDROID_ID identifies the device to the server as device_id.
        String android_id = Settings.Secure.getString(CrossAds.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<>();
        params.put(AdConstants.APIParams.DEVICE_ID, android_id);
        params.put(AdConstants.APIParams.PLATFORM, AdConstants.PLATFORM_ANDROID);
        params.put(AdConstants.APIParams.APP_VERSION, version);
        params.put(AdConstants.APIParams.IDENTIFIER, identifier);

        // The tag passed here is what onSuccessResponse switches on to choose how the reply is
        // parsed.
        MyVolley.getInstance(CrossAds.getContext()).getResponse(com.android.volley.Request.Method.POST, AdConstants.WebUrls.VERIFY_APP, params, this, AdConstants.ApiTags.VERIFY_APP);
    }

    @Override
    public void getAds() {
        // Get app id
        String app_id = mSharedPrefs.getString(AdConstants.SharedPrefs.KEY_APP_ID, AdConstants.SharedPrefs.STRING_DEF);

        // app_id is empty when verifyApp has never succeeded, and the request is still sent with
        // that empty value.
        Map<String, String> params = new HashMap<>();
        params.put(AdConstants.APIParams.APP_ID, app_id);
        // Sizes come from the system display metrics, not from any activity window.
        params.put(AdConstants.APIParams.WIDTH, getScreenWidth());
        params.put(AdConstants.APIParams.HEIGHT, getScreenHeight());

        MyVolley.getInstance(CrossAds.getContext()).getResponse(com.android.volley.Request.Method.POST, AdConstants.WebUrls.GET_ADS, params, this, AdConstants.ApiTags.GET_ADS);
    }

    @Override
    public void onSuccessResponse(String response) {

    }

    /**
     * Both replies must carry status equal to success, otherwise nothing is stored. A body that is
     * not JSON, or a get-ads entry missing img_path, interval, ad_type, app_link or referrer_name,
     * throws JSONException to the caller.
     */
    @Override
    public void onSuccessResponse(String response, String tag) throws JSONException {

        // Make it json object
        JSONObject jObj = new JSONObject(response);

        switch (tag) {
            case AdConstants.ApiTags.VERIFY_APP:

                if (jObj.has(AdConstants.APIParams.STATUS) && jObj.getString(AdConstants.APIParams.STATUS).equals(AdConstants.APIParams.SUCCESS)) {
                    if (jObj.has(AdConstants.APIParams.APP_ID)) {
                        // app_id arrives as a JSON number and is stored as text, so 42 becomes
                        // "42", which getAds later sends.
                        String app_id = String.valueOf(jObj.getInt(AdConstants.APIParams.APP_ID));

                        // Save app id to shared preference
                        mSharedPrefs.edit().putString(AdConstants.SharedPrefs.KEY_APP_ID, app_id).apply();

                        // Get the ads
                        getAds();
                    }
                }

                break;
            case AdConstants.ApiTags.GET_ADS:

                if (jObj.has(AdConstants.APIParams.STATUS) && jObj.getString(AdConstants.APIParams.STATUS).equals(AdConstants.APIParams.SUCCESS)) {

                    if (jObj.has(AdConstants.APIParams.ADS_IFNO)) {
                        JSONArray infoArray = jObj.getJSONArray(AdConstants.APIParams.ADS_IFNO);

                        if (infoArray.length() != 0) {
                            // Only the first entry is used; an empty array leaves every stored
                            // value unchanged.
                            JSONObject info = infoArray.getJSONObject(0);

                            String imagePath = info.getString(AdConstants.APIParams.IMG_PATH);

                            // Stored in the field before any load starts, so mTarget can read it
                            // when the download finishes.
                            interval = info.getString(AdConstants.APIParams.INTERVAL);

                            String ad_type = info.getString(AdConstants.APIParams.AD_TYPE);

                            // Only interstitial ads reach the image logic. The new URL is compared
                            // with the stored one ignoring case, so URLs that differ only in
                            // letter case count as the same ad.
                            if (ad_type.equals(AdConstants.AT_INTERSTITIAL)) {

                                // Get saved interstitial ad url
                                String savedAdUrl = mSharedPrefs.getString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_URL, AdConstants.SharedPrefs.STRING_DEF);

                                // Check is it same as before
                                if (imagePath.equalsIgnoreCase(savedAdUrl)) {

                                    // Get saved bitmap path
                                    String savedImagePath = mSharedPrefs.getString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_CACHED_PATH, AdConstants.SharedPrefs.STRING_DEF);
                                    // The URL matches but no cached file path is stored, for
                                    // example after a failed save, so the image is downloaded
                                    // again.
                                    if (savedImagePath.equals("")) {
                                        // The URL is saved right after the load starts, in this
                                        // branch and the one below. If the load fails,
                                        // onBitmapFailed clears it again.
                                        Picasso.with(CrossAds.getContext()).load(Uri.parse(imagePath)).into(mTarget);

                                        // Save ad url
                                        mSharedPrefs.edit().putString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_URL, imagePath).apply();
                                    } else {
                                        // Reuses the cached copy: the ad is shown with no download
                                        // and the watch count is not reset.
                                        presenter.showCustomInterstitialAd(savedImagePath, interval);
                                    }

                                } else {

                                    // Download image
                                    Picasso.with(CrossAds.getContext()).load(Uri.parse(imagePath)).into(mTarget);

                                    // Save ad url
                                    mSharedPrefs.edit().putString(AdConstants.SharedPrefs.KEY_INTERSTITIAL_AD_URL, imagePath).apply();
                                }

                            }

                            // Saved for every ad type, not only interstitials; AdViewDialog reads
                            // these keys when the image is tapped.
                            String appLink = info.getString(AdConstants.APIParams.APP_LINK);
                            String referrer_name = info.getString(AdConstants.APIParams.REFERRER_NAME);

                            // Save app link and referrer name
                            SharedPreferences.Editor editor = mSharedPrefs.edit();
                            editor.putString(AdConstants.SharedPrefs.KEY_APP_LINK, appLink);
                            editor.putString(AdConstants.SharedPrefs.KEY_REFERRER_NAME, referrer_name);
                            // Both keys go in one editor and are applied together.
                            editor.apply();
                        }

                    }

                }

                break;
        }
    }

    @Override
    public void onErrorResponse(String response) {

    }

    public static String getScreenWidth() {
        // Pixel width from the system Resources display metrics, turned into text such as "1080"
        // for the w parameter.
        return String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight() {
        return String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
    }
}
