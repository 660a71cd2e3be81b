/*
 * Hosts a three-page pager (Feeds, Camera, Profile) and runs the startup chain around it: onCreate
 * starts billing, the profile-settings request, the FFmpeg load and the ad-consent lookup. The
 * consent result, or a choice in the consent dialog, starts the repeating interstitial timer and
 * the 5-second feed ad broadcast unless ads were bought, then runs the permission check; a failed
 * lookup only runs the check. A successful check builds the pager once through setPagerView. Ad
 * state is shared through static flags in Constants and AdConstants, which the billing callbacks,
 * consent choices and ad listeners write and the timers read, together with isVisible, which
 * onResume and onPause keep. The billing result also decides whether the CrossAds presenter is
 * started, and that presenter calls back into this activity to show and close its own
 * interstitial.
 */
package com.ellara.boomerang;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ellara.boomerang.feed.FeedUpdateCallback;
import com.ellara.boomerang.feed.FragmentCommunicator;
import com.ellara.boomerang.feed.VideoPreviewFragment;
import com.ellara.boomerang.feed.newsfeed.NewsfeedFragment;
import com.ellara.boomerang.feed.profile.ProfileFragment;
import com.ellara.boomerang.recoil.RecoilFragment;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.JSONParser;
import com.ellara.boomerang.utils.MyVolley;
import com.ellara.boomerang.utils.Utils;
import com.ellara.boomerang.utils.VolleyCallback;
import com.ellara.crossads.CrossAds;
import com.ellara.crossads.ads.AdConstants;
import com.ellara.crossads.ads.AdContract;
import com.ellara.crossads.ads.AdPresenter;
import com.ellara.crossads.ads.CrossAdsDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the pager's page-change listener, the billing purchase listener, the Volley callback for
 * the settings request and the view for the CrossAds presenter, so callbacks from all four arrive
 * on this one instance.
 */
public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, PurchasesUpdatedListener, VolleyCallback, AdContract.View {
    /**
     * Null until setPagerView runs. setPagerView uses it as its built-once flag, and
     * broadcastAdWithDelay skips the direct feed calls while it is null.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Null until setPagerView runs. onBackPressed and onNewIntent check for null, but
     * setPagerFragment dereferences it directly.
     */
    public ViewPager mViewPager;
    /**
     * Filled by initPermissions; checkPermissions loops over it, so it must run after
     * initPermissions.
     */
    private String[] permissions;
    /**
     * Set when all permissions are found granted, when the first request result is granted, or in
     * onResume below Android M. The consent callbacks read it so they do not repeat the permission
     * check.
     */
    private boolean permissionsSatisfied = false;
    /**
     * Page to open when the pager is built: -1 means none was requested and falls to page 0, and 0
     * to 2 come from the launch or a new intent. Any value other than -1 also lets onCreate build
     * the pager without waiting for permissions.
     */
    int fragType = -1;
    private ConsentInformation consentInformation;
    private BillingClient mBillingClient;
    /**
     * Product id matched against purchases. Owning it sets Constants.ADS_PURCHASE, which keeps the
     * interstitial loop and the CrossAds setup from starting.
     */
    public final String SKU_PURCHASE = "remove_ads";
    /**
     * The my_profile_info store: is_guest, user_id and access_token are read from it, and onCreate
     * writes container_width to it.
     */
    private SharedPreferences mPreferences;
    /**
     * True between onResume and onPause; a loaded interstitial is shown only while it is true.
     */
    private boolean isVisible = true;

    /**
     * Sets up everything that does not need permissions. It leaves the pager to the permission
     * flow unless the intent asks for a specific page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From Lollipop on, the layout extends under the status bar, which gets the
        // little_transparent color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.little_transparent));
        }

        mPreferences = getSharedPreferences("my_profile_info", MODE_PRIVATE);
        initBilling();
        // Guest sessions skip the settings request; for everyone else it posts the stored
        // credentials.
        if (!mPreferences.getBoolean("is_guest", false)) {
            getUserSetting();
        }
        // Stores the display width less 16 dp as container_width. For example, on a
        // 1080-pixel-wide display where dpToPx(16f) gives 48, the value 1032 is saved.
        float devWidth = (float) getWindowManager().getDefaultDisplay().getWidth();
        devWidth -= Utils.dpToPx(16f);
        mPreferences.edit().putFloat("container_width", devWidth).apply();
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. UPLOAD_NF supplies the page number itself, falling back to 1 if it is not an
        // int. video_user_id is checked after it and forces the profile page 2.
        if (intent.getExtras().containsKey("UPLOAD_NF")) {
            fragType = intent.getIntExtra("UPLOAD_NF", 1);
        }
        if (intent.getExtras().containsKey("video_user_id")) {
            fragType = 2;
        }
        // The rating dialog appears only when show_rate_dialog is present and true.
        if (intent.getExtras().containsKey("show_rate_dialog") && intent.getExtras().getBoolean("show_rate_dialog", false)) {
            showRateAlert();
        }
        intiFfmpeg();
        initConsent();
        MobileAds.initialize(this, getString(R.string.ad_mob_app_id));
        // permissionsSatisfied is still false at this point, so this builds the pager only when
        // fragType was set. Otherwise checkPermissions, onRequestPermissionsResult or onResume
        // builds it later.
        if (permissionsSatisfied || fragType != -1)
            setPagerView();
    }

    /**
     * Asks the consent SDK for the user's status and picks the path that starts ads and
     * permissions. A known status, or a location outside the EEA, starts both here. An unknown
     * status inside the EEA defers them to the dialog buttons. A failed lookup starts only the
     * permission check, so no ad timers are scheduled on that path.
     */
    private void initConsent() {
        consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Timber.d("Consent Status: " + consentStatus);
                // The call is also true when the location cannot be determined, so those users get
                // the dialog as well.
                boolean isInEea = consentInformation.isRequestLocationInEeaOrUnknown();
                // The flag set here makes every later interstitial request carry npa=1.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    Constants.SHOW_NON_PERSONALIZED_ADS = true;
                } else if (consentStatus == ConsentStatus.UNKNOWN && isInEea){
                    showConsentAlert();
                }
                // This condition is the exact complement of the dialog branch above, so each
                // outcome takes one path. For example, UNKNOWN outside the EEA skips the dialog
                // and starts ads here without touching the non-personalized flag.
                if (consentStatus != ConsentStatus.UNKNOWN || !isInEea) {
                    // Billing answers asynchronously, so if it has not reported a purchase yet the
                    // timers start anyway; the interstitial listener checks the flag again before
                    // showing.
                    if (!Constants.ADS_PURCHASE) {
                        showAdWithDelay();
                        broadcastAdWithDelay();
                    }

                    if (!permissionsSatisfied)
                        initPermissions();
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // Only the permission check runs after a failed lookup; the ad timers are not
                // started from this path.
                Timber.d("Consent error: " + errorDescription);
                if (!permissionsSatisfied)
                    initPermissions();
            }
        });
    }

    /**
     * Shows the custom two-pane consent dialog. Either button stores the choice with the SDK,
     * starts the ad timers unless ads were bought, runs the permission check and closes the
     * dialog.
     */
    private void showConsentAlert() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.consent_form, null);
        final Dialog alert = new Dialog(this);
        alert.setContentView(dialogView);
        // Together these keep the dialog up on outside taps and the back key, so it stays until
        // the user agrees or disagrees.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);

        final LinearLayout layout1 = (LinearLayout) dialogView.findViewById(R.id.layout_1);
        final LinearLayout layout2 = (LinearLayout) dialogView.findViewById(R.id.layout_2);
        final TextView header = (TextView) dialogView.findViewById(R.id.header);
        TextView openPrivacies = (TextView) dialogView.findViewById(R.id.open_privacies);
        TextView firebase = (TextView) dialogView.findViewById(R.id.text_firebase);
        TextView admob = (TextView) dialogView.findViewById(R.id.text_admob);
        TextView privacy = (TextView) dialogView.findViewById(R.id.view_privacy);
        Button backBtn = (Button) dialogView.findViewById(R.id.back_btn);
        Button agreeBtn = (Button) dialogView.findViewById(R.id.agree_btn);
        TextView disAgreeBtn = (TextView) dialogView.findViewById(R.id.disagree_btn);
        TextView bodyText = (TextView) dialogView.findViewById(R.id.text_body);
        // LinkMovementMethod makes links inside these texts respond to taps.
        firebase.setMovementMethod(LinkMovementMethod.getInstance());
        admob.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        // The line is underlined and given the link color so it looks like a link, though it only
        // switches panes through its click listener.
        SpannableString ss = new SpannableString("Learn how Looper and our partners use your data.");
        ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
        openPrivacies.setMovementMethod(LinkMovementMethod.getInstance());
        openPrivacies.setText(ss);
        openPrivacies.setTextColor(openPrivacies.getLinkTextColors().getDefaultColor());
        // Swaps to the second pane with the privacy details; the back button below restores the
        // first pane and its header.
        openPrivacies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                header.setText("Data Usage and Privacy Policy");
            }
        });
        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Personalized consent clears the flag, so showFullscreenAds sends npa=0.
                Constants.SHOW_NON_PERSONALIZED_ADS = false;
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                if (!Constants.ADS_PURCHASE) {
                    showAdWithDelay();
                    broadcastAdWithDelay();
                }
                initPermissions();
                alert.dismiss();
            }
        });
        disAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal sets the flag, so every later interstitial request carries npa=1.
                Constants.SHOW_NON_PERSONALIZED_ADS = true;
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                if (!Constants.ADS_PURCHASE) {
                    showAdWithDelay();
                    broadcastAdWithDelay();
                }
                initPermissions();
                alert.dismiss();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                header.setText("Data Protection Consent");
            }
        });

        alert.show();
    }

    /**
     * Builds the consent SDK's own form with personalized, non-personalized and ad-free options.
     * The listener is created before build() returns the form, so it reaches the form through the
     * one-slot array finalForm. load() must stay after finalForm[0] is assigned, or
     * onConsentFormLoaded would call show() on null.
     */
    private void openConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://api.example/VideoToBoomApp/LooperPrivacyPolicy.pdf");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm form = null;
        final ConsentForm[] finalForm = {null};
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        finalForm[0].show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Timber.d("form opened");
                    }

                    // Only a non-personalized result sets the flag; any other result leaves it
                    // unchanged, but every result is saved with the SDK.
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if(consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            Constants.SHOW_NON_PERSONALIZED_ADS = true;
                        }
                        consentInformation.setConsentStatus(consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Timber.d("Consent error: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        finalForm[0] = form;
        form.load();
    }

    /**
     * Posts the stored user_id and access_token to the settings endpoint, sending empty values
     * when they are missing. The reply comes back to onSuccessResponse with the tag
     * get-user-setting.
     */
    private void getUserSetting() {
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", mPreferences.getString("user_id", ""));
        param.put("access_token", mPreferences.getString("access_token", ""));
        MyVolley.getInstance(this).getResponse(Request.Method.POST, "https://api.example/VideoToBoomApp/web/index.php/settings/get-user-setting", param, this, "get-user-setting");
    }

    /**
     * Schedules one interstitial attempt 4*10000 = 40000 ms (40 seconds) later on a Handler
     * created on the calling thread. If a VideoPreviewFragment tagged Video is attached, or an
     * AdMob or CrossAds interstitial is marked showing, it does not load an ad. Instead it
     * schedules itself again, so the check repeats every 40 seconds until the screen is clear.
     */
    private void showAdWithDelay() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Ends the chain once the activity is finishing; otherwise the runnable would keep
                // rescheduling itself.
                if (isFinishing())
                    return;
                Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("Video");
                if ((currentFragment instanceof VideoPreviewFragment && currentFragment != null) || Constants.AD_SHOWING || AdConstants.CROSS_AD_I_SHOWING)
                    showAdWithDelay();
                else
                    showFullscreenAds();
            }
        };
        handler.postDelayed(r, 4*10000);
    }

    /**
     * Loads a fresh interstitial with the npa extra taken from
     * Constants.SHOW_NON_PERSONALIZED_ADS: "1" for non-personalized, "0" otherwise. Together with
     * showAdWithDelay it forms the ad loop: wait, load, show, then on close or load failure clear
     * AD_SHOWING and wait another 40 seconds.
     */
    private void showFullscreenAds() {
        Bundle extras = new Bundle();
        if (Constants.SHOW_NON_PERSONALIZED_ADS) {
            extras.putString("npa", "1");
        } else {
            extras.putString("npa", "0");
        }
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Timber.d("Ads onAdLoaded");
                // The ad is shown only when no other interstitial is marked showing, the activity
                // is between onResume and onPause, and ads were not bought.
                if (!Constants.AD_SHOWING && isVisible && !Constants.ADS_PURCHASE) {
                    mInterstitialAd.show();
                    // Marked right after show() so the delayed check and other loads hold off
                    // until onAdClosed clears it.
                    Constants.AD_SHOWING = true;
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Timber.d("Ads", "onAdFailedToLoad");
                // A failed load retries through the 40-second delay unless ads were bought in the
                // meantime.
                if (!Constants.ADS_PURCHASE)
                    showAdWithDelay();

                Constants.AD_SHOWING = false;
            }

            @Override
            public void onAdOpened() {
                Timber.d("Ads", "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Timber.d("Ads", "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Closing the ad starts the next 40-second wait unless ads were bought, and frees
                // AD_SHOWING for that attempt.
                Timber.d("Ads", "onAdClosed");
                if (!Constants.ADS_PURCHASE)
                    showAdWithDelay();

                Constants.AD_SHOWING = false;
            }
        });
    }

    /**
     * Requests all three permissions at once with request code 1 on Android M and up. Below M they
     * are granted at install and nothing is asked.
     */
    private void setupPermissions() {
        if (isMorHigher()) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
    }

    /**
     * Fixes the list to camera, microphone and external-storage write permissions and checks them
     * immediately.
     */
    private void initPermissions() {
        permissions = new String[]{
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        checkPermissions();
    }

    /**
     * Counts the permissions already granted. When all three are granted, it marks them satisfied
     * and builds the pager. Any that are missing are requested together with code 1, and the
     * answer arrives in onRequestPermissionsResult. The count is compared with 3, matching the
     * three entries initPermissions puts in the array.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        int count = 0;
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            } else if (result == PackageManager.PERMISSION_GRANTED) {
                count++;
            }
        }
        if (count == 3) {
            permissionsSatisfied = true;
            setPagerView();
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            // false means a request is now pending and the pager waits for its result.
            return false;
        }
        return true;
    }

    /**
     * Handles request code 1 from checkPermissions or setupPermissions, and only the first result
     * decides. For example, if the request covered CAMERA and RECORD_AUDIO and the user grants
     * CAMERA but denies audio, grantResults[0] is granted and the pager is built. An empty result
     * array, which the platform delivers when the request is interrupted, counts as denied and
     * leaves the pager unbuilt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissionList, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionsSatisfied = true;
                    setPagerView();
                } else {
                    permissionsSatisfied = false;
                }
                return;
            }
        }
    }


    /**
     * Starts loading the FFmpeg binary through the library's singleton, which reports back through
     * the handler. A failed load only shows a toast, while a device the library rejects up front
     * just logs the exception.
     */
    private void intiFfmpeg() {
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {

            ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.d("loadBinary", "onFailure");
                    Toast.makeText(MainActivity.this, "This device is not supported", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    Log.d("loadBinary", "onSuccess");
                }

                @Override
                public void onStart() {
                    Log.d("loadBinary", "onStart");
                }

                @Override
                public void onFinish() {
                    Log.d("loadBinary", "onFinish");
                }
            });
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three-page pager once; later calls from onCreate, checkPermissions,
     * onRequestPermissionsResult or onResume return at the first check because the adapter already
     * exists. It opens the page chosen by fragType: 0, 1 and 2 open that page, and -1 or any other
     * value opens page 0.
     */
    private void setPagerView() {
        if (mSectionsPagerAdapter != null)
            return;
        // The Recoil folder under the public Pictures directory is created before any page starts;
        // mkdirs also creates missing parent folders.
        File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil");
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        switch (fragType) {
            case 0:
                mViewPager.setCurrentItem(fragType);
                break;
            case 1:
                mViewPager.setCurrentItem(1);
                break;
            case 2:
                mViewPager.setCurrentItem(fragType);
                break;
            default:
                mViewPager.setCurrentItem(0);
                break;
        }

        mViewPager.addOnPageChangeListener(this);

        // A limit of 8 exceeds the three pages, so every page stays alive once created instead of
        // being destroyed when scrolled away.
        mViewPager.setOffscreenPageLimit(8);
        if (mSectionsPagerAdapter == null) {
            this.finish();
        }
    }

    /**
     * Connects to billing and settles Constants.ADS_PURCHASE. The builder's listener handles new
     * purchase updates and sets the flag when remove_ads is among them. Once setup succeeds, the
     * cached in-app purchases are queried and handed on, and the remove_ads product details are
     * requested.
     */
    private void initBilling() {
        mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // An OK update without remove_ads leaves the flag as it was, unlike the
                    // activity's onPurchasesUpdated, which clears it.
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            if (purchase.getSku().equals(SKU_PURCHASE)) {
                                Constants.ADS_PURCHASE = true;
                            }
                        }
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    Constants.ADS_PURCHASE = false;
                } else {
                    Constants.ADS_PURCHASE = false;
                }
            }
        }).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // The billing client is ready. You can query purchases here.
                    // This doesn't mean that your app is set up correctly in the console -- it just
                    // means that you have a connection to the Billing service.
                    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (purchasesResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        Timber.i("Skipped subscription purchases query since they are not supported");
                    } else {
                        Timber.i("queryPurchases() got an error response code: " + purchasesResult.getResponseCode());
                    }
                    // BillingClientStateListener has no method of this name, so the call resolves
                    // to MainActivity.onPurchasesUpdated, which also decides whether CrossAds
                    // start.
                    onPurchasesUpdated(purchasesResult.getResponseCode(), purchasesResult.getPurchasesList());
                    // Asks for the details of remove_ads as an in-app product. An OK reply with an
                    // empty list clears the flag, while any entry in the list leaves it alone.
                    ArrayList<String> skuList = new ArrayList<>();
                    skuList.add(SKU_PURCHASE);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // or SkuType.SUBS for subscription
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (responseCode == BillingClient.BillingResponse.OK
                                            && skuDetailsList != null) {
                                        boolean isInList = false;
                                        for (SkuDetails skuDetails : skuDetailsList) {
                                            String sku = skuDetails.getSku();
                                            isInList = true;
                                        }
                                        if (!isInList)
                                            Constants.ADS_PURCHASE = false;
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Receives the cached purchase query made in billing setup. The flag ends true only for an OK
     * response whose list contains remove_ads; an OK response without it, a cancel, or any other
     * code leaves it false. For example, OK with a null list gives false. While ads are not
     * bought, it starts CrossAds unless the launching intent has in_session set to true.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        if (responseCode == BillingClient.BillingResponse.OK) {
            boolean isInList = false;
            if (purchases != null)
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(SKU_PURCHASE)) {
                        Constants.ADS_PURCHASE = true;
                        isInList = true;
                    }
                }
            if (!isInList)
                Constants.ADS_PURCHASE = false;
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
            Constants.ADS_PURCHASE = false;
        } else {
            Constants.ADS_PURCHASE = false;
        }
        if (!Constants.ADS_PURCHASE) {
            // getIntent() returns the intent the activity was created with, because onNewIntent
            // does not replace it, so later intents do not change this choice.
            if (getIntent().getExtras().containsKey("in_session")) {
                if (!getIntent().getExtras().getBoolean("in_session", false))
                    initCrossAds();
            } else {
                initCrossAds();
            }
        }
    }

    /**
     * Sets up the CrossAds library and gives its presenter work. Without a stored key_app_id in
     * sp_ads, it sends the version code and package name to verifyApp and sets key_is_first_time,
     * which keeps showCustomInterstitialAd quiet until the flag is cleared. With a stored id, it
     * clears key_is_first_time while key_interstitial_ad_count is below
     * AdConstants.INTERSTITIAL_AD_COUNT, then fetches ads with getAds.
     */
    private void initCrossAds() {
        CrossAds.init(App.getInstance());
        AdPresenter presenter = new AdPresenter(this);
        SharedPreferences sharedPreferences = getSharedPreferences("sp_ads", MODE_PRIVATE);
        String appId = "";
        if (sharedPreferences.contains("key_app_id")) {
            appId = sharedPreferences.getString("key_app_id", "");
        }
        if (appId.equals("")) {
            String version = "";
            String applicationId = "";
            try {
                // versionCode is the integer build number, sent here as text.
                version = String.valueOf(getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode);
                applicationId = App.getInstance().getPackageName();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            presenter.verifyApp(version, applicationId);
            getSharedPreferences("sp_ads", MODE_PRIVATE).edit().putBoolean("key_is_first_time", true).apply();
        } else {
            int adCount = getSharedPreferences("sp_ads", MODE_PRIVATE).getInt("key_interstitial_ad_count", 0);
            // At or above the limit, key_is_first_time keeps its stored value.
            if (adCount < AdConstants.INTERSTITIAL_AD_COUNT)
                getSharedPreferences("sp_ads", MODE_PRIVATE).edit().putBoolean("key_is_first_time", false).apply();
            presenter.getAds();
        }
    }

    /**
     * Closes the CrossAds dialog and clears the flag that showCustomInterstitialAd set when
     * opening it.
     */
    @Override
    public void closeAdView() {
        CrossAdsDialog.closeCustomAd();
        Constants.CROSS_AD_I_SHOWING = false;

    }

    /**
     * Called by the presenter with a saved image path. The ad is shown only while App reports the
     * activity visible, key_is_first_time is false, and fewer than INTERSTITIAL_AD_COUNT such ads
     * are counted in sp_ads.
     */
    @Override
    public void showCustomInterstitialAd(String savedImagePath, String interval) {
        if (App.isActivityVisible() && !getSharedPreferences("sp_ads", MODE_PRIVATE).getBoolean("key_is_first_time", false)) {
            int adCount = getSharedPreferences("sp_ads", MODE_PRIVATE).getInt("key_interstitial_ad_count", 0);
            if (adCount < AdConstants.INTERSTITIAL_AD_COUNT) {
                CrossAdsDialog.showCustomAd(this, savedImagePath);
                Constants.CROSS_AD_I_SHOWING = true;
            }
        }
    }

    /**
     * After 5000 ms (5 seconds), sends a local ad_broadcast for any registered receiver, then asks
     * pages 0 and 2 to show an ad once the pager exists. The casts require getItem's fragments at
     * positions 0 and 2 to implement FeedUpdateCallback.
     */
    private void broadcastAdWithDelay() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Intent intent = new Intent("ad_broadcast");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                // Before setPagerView has run, the broadcast still goes out but the direct page
                // calls are skipped.
                if (mSectionsPagerAdapter == null)
                    return;
                FeedUpdateCallback fc = (FeedUpdateCallback) mSectionsPagerAdapter.getItem(0);
                fc.showAd();
                FeedUpdateCallback fc1 = (FeedUpdateCallback) mSectionsPagerAdapter.getItem(2);
                fc1.showAd();
            }
        };
        handler.postDelayed(r, 5000);
    }

    @Override
    public void onSuccessResponse(String result) {

    }

    /**
     * Handles the reply to getUserSetting; the tag is not compared. A body that is not JSON leaves
     * jsonObject null and is ignored. A status of error is only logged, success passes the whole
     * object to JSONParser.updateProfileData, and any other status or none does nothing.
     */
    @Override
    public void onSuccessResponse(String result, String tag) throws JSONException {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject != null && jsonObject.has("status")) {
            if (jsonObject.getString("status").equals("error")) {
                Timber.d("Error occured from server");
            } else if (jsonObject.getString("status").equals("success")) {
                JSONParser.updateProfileData(jsonObject);
            }
        }
    }

    @Override
    public void onErrorResponse(String e) {
        Timber.d(e);
    }

    /**
     * Marks the activity visible for the interstitial check and informs App. Below Android M,
     * permissions come with the install, so the pager is built here; this also covers first launch
     * on those versions, since onCreate builds it only for a requested page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed();
        isVisible = true;
        if (!isMorHigher()) {
            permissionsSatisfied = true;
            setPagerView();
        }
    }

    /**
     * A network that is still connecting counts as connected.
     */
    public boolean isNetworkConnected() {
        final ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // null when there is no active network
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Android M (API 23) is the first version with runtime permission requests.
     */
    public static boolean isMorHigher() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Back first pops any fragment on the back stack. With none, page 1 finishes the activity and
     * pages 0 and 2 return to page 1. Before the pager exists, back does nothing.
     */
    @Override
    public void onBackPressed() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            // The pop runs synchronously, so the back stack has changed before the method returns.
            mFragmentManager.popBackStackImmediate();
        } else {
            if (mViewPager != null) {
                if (mViewPager.getCurrentItem() != 0 && mViewPager.getCurrentItem() != 2) {
                    finish();
                } else {
                    mViewPager.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Requires the pager to exist, because mViewPager is null until setPagerView.
     */
    public void setPagerFragment(int itemPos) {
        mViewPager.setCurrentItem(itemPos);
    }

    /**
     * Supplies the three pages. Being a FragmentStatePagerAdapter, it may destroy and rebuild page
     * fragments, but the offscreen limit set in setPagerView keeps all three alive.
     */
    private class SectionsPagerAdapter extends FragmentStatePagerAdapter implements FragmentCommunicator {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment on every call rather than returning one already attached;
         * positions outside 0 to 2 return null.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = NewsfeedFragment.newInstance();
                    break;
                case 1:
                    fragment = RecoilFragment.newInstance(true, true);
                    break;
                case 2:
                    // The profile page uses the user_id from my_profile_info, or an empty id when
                    // none is stored, and receives this adapter as its FragmentCommunicator.
                    String user_id = getSharedPreferences("my_profile_info", MODE_PRIVATE).getString("user_id", "");
                    fragment = ProfileFragment.newInstance(user_id, "my_profile", this);
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Positions outside 0 to 2 get no title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Feeds";
                case 1:
                    return "Camera";
                case 2:
                    return "Profile";
            }
            return null;
        }

        /**
         * Required by FragmentCommunicator; nothing happens on detach.
         */
        @Override
        public void fragmentDetached() {
        }

    }

    /**
     * Runs on every scroll frame, with position as the leftmost page in view. A visible video
     * preview is resumed by calling its onResume directly when position equals the page number it
     * reports, and it is paused whenever page 1 is leftmost. For example, swiping from the feed to
     * the camera reports 0 until the camera page is fully in, while swiping from the profile
     * reports 1 at once.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The cast assumes any fragment tagged Video is a VideoPreviewFragment.
        VideoPreviewFragment videoFrag = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag(
                "Video");
        switch (position) {
            case 0:
                if (videoFrag != null && videoFrag.isVisible()) {
                    if (videoFrag.getmPageNo() == position)
                        videoFrag.onResume();
                }
                break;
            case 1:
                if (videoFrag != null) {
                    videoFrag.onPause();
                }
                break;
            case 2:
                if (videoFrag != null && videoFrag.isVisible()) {
                    if (videoFrag.getmPageNo() == position)
                        videoFrag.onResume();
                }
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Marks the activity hidden so an interstitial that finishes loading now is not shown, and
     * informs App.
     */
    @Override
    public void onPause() {
        super.onPause();
        App.activityPaused();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * A simple page fragment that keeps its section number in its arguments and inflates
     * fragment_main.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The empty public constructor lets the system recreate the fragment, with its arguments,
         * after a configuration change or process restart.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }
    }

    /**
     * Any new intent opens the profile page, and its extras are ignored. If the pager is not built
     * yet, fragType makes setPagerView open page 2 later.
     */
    @Override
    public void onNewIntent(Intent intent) {
        fragType = 2;
        if (mViewPager != null)
            mViewPager.setCurrentItem(2);
    }

    /**
     * Asks the user to rate the app. The dialog cannot be cancelled, so the user must pick a
     * button, and the negative one just closes it.
     */
    private void showRateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.rate_alert_title)
                .setMessage(getResources().getString(R.string.rate_alert_message))
                .setIcon(getResources().getDrawable(R.mipmap.ic_launcher))
                .setCancelable(false)
                .setPositiveButton(R.string.rate_alert_pos, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Tries the store app through the market scheme first, and falls back to
                        // the web store page when no activity can handle that scheme.
                        final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // These flags open the store in its own task and keep it out of this
                        // activity's history.
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                })
                .setNegativeButton(R.string.rate_alert_neg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
