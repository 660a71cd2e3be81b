package com.ellara.boomerang.feed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.FragmentNewsfeedBinding;
import com.ellara.boomerang.feed.newsfeed.NewsfeedFragment;
import com.ellara.boomerang.feed.settings.SettingsActivity;
import com.ellara.boomerang.utils.Constants;
import com.ellara.crossads.ads.AdConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cross-promotion interstitial from the ad server stand-in, and the AdMob banners and
 * interstitials through the ad stand-in (which serves none), for a user who has not bought "remove ads".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsTest {
    private SharedPreferences ads;

    @Before
    public void setUp() throws Exception {
        // These are static fields, so a purchase or a showing flag left by an earlier test would
        // carry over. Each test starts with no purchase and nothing showing.
        Constants.ADS_PURCHASE = false;
        Constants.SHOW_NON_PERSONALIZED_ADS = false;
        Constants.AD_SHOWING = false;
        AdConstants.CROSS_AD_I_SHOWING = false;
        // Cleared so that logged() counts only lines written during this test.
        ShadowLog.clear();
        Context app = RuntimeEnvironment.getApplication();
        // A new ANDROID_ID for each test, made unique by nanoTime, so no two tests report the same
        // device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        ads = app.getSharedPreferences("sp_ads", Context.MODE_PRIVATE);
        // signIn installs its own MediaPlayer provider, so the override below has to come after
        // this call.
        signIn(newUser("Ada"));
        // the feed's videos never get ready here, so long idle spans don't replay looping clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, -1));
    }

    /**
     * Counts entries under the "Ads" tag whose message contains text, since the last
     * ShadowLog.clear().
     */
    private static int logged(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    /** One start of the app's main screen until the ad server has answered the ad request. */
    private ActivityController<MainActivity> start() throws Exception {
        ActivityController<MainActivity> c = launch(0);
        // Once a path is stored, later starts pass this wait on the first check. The showing
        // itself is then awaited separately.
        waitFor("the cached ad image", () -> !ads.getString("key_interstitial_ad_cached_path", "").isEmpty());
        return c;
    }

    private static Dialog shownAd() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds the cross-ad image counts, so the consent dialog or any
        // other dialog yields null.
        return d != null && d.isShowing() && d.findViewById(com.ellara.crossads.R.id.image) != null ? d : null;
    }

    @Test
    public void crossPromotionInterstitialIsVerifiedCachedShownOpenedAndClosed() throws Exception {
        // first start: the app is verified (its id stored), the ad fetched and its image cached, not yet shown
        start().pause().stop().destroy();
        String appId = ads.getString("key_app_id", "");
        assertFalse(appId.isEmpty());
        String cached = ads.getString("key_interstitial_ad_cached_path", "");
        assertTrue(new File(cached).length() > 0);
        // The ad is not shown on the start that first caches it.
        assertEquals(null, shownAd());

        // second start: stored id and cached image; the ad shows and its image opens the ad's link with its referrer
        ActivityController<MainActivity> second = start();
        waitFor("the interstitial", () -> shownAd() != null);
        Dialog dialog = shownAd();
        assertNotNull(((ImageView) dialog.findViewById(com.ellara.crossads.R.id.image)).getDrawable());
        assertEquals(appId, ads.getString("key_app_id", ""));
        assertEquals(cached, ads.getString("key_interstitial_ad_cached_path", ""));
        dialog.findViewById(com.ellara.crossads.R.id.image).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(AdConstants.CROSS_AD_I_SHOWING);
        Intent link = shadowOf(second.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected link is the stored link plus "&referrer=" and the stored referrer name,
        // joined as they are.
        assertEquals(ads.getString("key_app_link", "") + "&referrer=" + ads.getString("key_referrer_name", ""),
                link.getDataString());
        second.pause().stop().destroy();

        // third start: close dismisses it
        ActivityController<MainActivity> third = start();
        waitFor("the interstitial again", () -> shownAd() != null);
        dialog = shownAd();
        dialog.findViewById(com.ellara.crossads.R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        third.pause().stop().destroy();

        // it shows at most three times for one image
        ActivityController<MainActivity> fourth = start();
        waitFor("the third showing", () -> shownAd() != null);
        shownAd().dismiss();
        fourth.pause().stop().destroy();
        // A snapshot of every dialog shown so far. Any dialog at all on the next start breaks the
        // equality below.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        // About two seconds of looper time and two of real time, so network answers can arrive
        // before the count is checked.
        for (int i = 0; i < 40; i++) {
            idleFor(50);
            Thread.sleep(50);
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The second, third and fourth starts each showed it once, which makes 3.
        assertEquals(3, ads.getInt("key_interstitial_ad_count", 0));
    }

    @Test
    public void bannersAndInterstitialsGoThroughTheAdStandInWithoutAds() throws Exception {
        // no consent given yet: the dialog asks; declining chooses non-personalised ads for the banners
        RuntimeEnvironment.getApplication().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .edit().clear().commit();
        MainActivity activity = launch(0).get();
        idle();
        FragmentNewsfeedBinding feed = ReflectionHelpers.getField(fragment(activity, NewsfeedFragment.class), "mBinding");
        assertEquals(View.VISIBLE, feed.adView.getVisibility());
        // Before any choice is made, the banner request carries npa=0.
        assertTrue(logged("npa=0") > 0);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.disagree_btn).performClick();
        idle();
        assertTrue(Constants.SHOW_NON_PERSONALIZED_ADS);
        // Advances the looper clock. The reload with the new choice is expected within 5.1 s.
        idleFor(5100);
        assertTrue("banners reload with the consent choice", logged("Banner") > 0 && logged("npa=1") > 0);

        // the full-screen timer finds no ad and tries again later
        idleFor(40000);
        // The log is not cleared, so these are totals since launch: one attempt by about 45 s of
        // looper time, two by about 85 s. A shorter retry period would log more.
        assertEquals(1, logged("Interstitial"));
        assertFalse(Constants.AD_SHOWING);
        idleFor(40000);
        assertEquals(2, logged("Interstitial"));
        assertFalse(activity.isFinishing());

        // the settings screen's banner loads too, with its layout's unit id and size; after the remove-ads purchase it is hidden
        ShadowLog.clear();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        View banner = settings.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        String unitId = RuntimeEnvironment.getApplication().getString(R.string.banner_ad_unit_id);
        assertTrue("the banner's unit id and size come from its layout",
                unitId.startsWith("ca-app-pub-") && logged("Banner " + unitId + " (BANNER)") > 0);
        Constants.ADS_PURCHASE = true;
        // Pause and resume so the screen reads the purchase flag again.
        settings.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
