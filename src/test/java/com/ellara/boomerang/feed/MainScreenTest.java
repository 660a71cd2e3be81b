/*
 * Drives MainActivity under Robolectric through the hand-off from sign-in, the choice of starting
 * page from intent extras, the tutorial overlay, the rate dialog and the ads consent dialog. Each
 * test signs in a fresh user with the FeedTestSupport helpers, builds the activity and runs the
 * main looper with idle or idleFor before checking views, because dialogs and pages appear only
 * after queued work runs. Consent is read from and cleared in the mobileads_consent preferences,
 * so forgetConsent must run before a launch for the consent dialog to appear. The last test checks
 * that no pager exists until the permission request has been answered.
 */
package com.ellara.boomerang.feed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.databinding.FragmentNewsfeedBinding;
import com.ellara.boomerang.feed.newsfeed.NewsfeedFragment;
import com.ellara.boomerang.utils.Constants;
import com.ellara.boomerang.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's pages, tutorial overlay, rate dialog and consent dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTest {

    /**
     * Reads the stored consent status, with UNKNOWN when none is stored; the tests expect
     * PERSONALIZED after agree and NON_PERSONALIZED after disagree.
     */
    private static String consent() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .getString("consent_status", "UNKNOWN");
    }

    /**
     * Clears every key in the consent preferences with a synchronous commit, so the next
     * MainActivity launch finds no status and, as the tests expect, asks again.
     */
    private static void forgetConsent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /** The shown dialog whose screen holds text. */
    private static Dialog dialogShowing(String text) {
        // Robolectric records every dialog ever shown, including dismissed ones, so isShowing
        // filters those out; the first open dialog whose decor view shows the text is returned, or
        // null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && shows(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    @Test
    public void signedInStartOpensFeedsWithTutorialAndConsent() throws Exception {
        signIn(newUser("Lena"));
        // Setting is_tutorial makes the feed page expected to show its tutorial overlay.
        SharedPrefHelper.getTutorialPrefs().edit().putBoolean("is_tutorial", true).commit();
        forgetConsent();

        // an installed app is signed
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        // A signed-in start of LoginActivity is expected to go straight on to MainActivity, and
        // that same intent is reused so MainActivity sees the extras it was given.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs queued work so the consent dialog and the first page are in place before the
        // checks.
        idle();

        ViewPager pager = main.mViewPager;
        // Three pages in the order Feeds, Camera, Profile, with Feeds selected first.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Feeds", pager.getAdapter().getPageTitle(0));
        assertEquals("Camera", pager.getAdapter().getPageTitle(1));
        assertEquals("Profile", pager.getAdapter().getPageTitle(2));
        assertEquals(0, pager.getCurrentItem());

        // consent unknown: the dialog asks, its second page tells of the partners, agree closes it
        Dialog consent = dialogShowing("Data Protection Consent");
        assertNotNull(consent);
        // The privacy link switches the same dialog to its second layout, which holds the privacy
        // policy text; back returns to the first layout before agree is pressed.
        consent.findViewById(R.id.open_privacies).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.layout_2).getVisibility());
        assertNotNull(dialogShowing("Data Usage and Privacy Policy"));
        consent.findViewById(R.id.back_btn).performClick();
        consent.findViewById(R.id.agree_btn).performClick();
        assertFalse(consent.isShowing());
        assertEquals("PERSONALIZED", consent());
        // Agreeing is also expected to clear the global Constants flag for non-personalised ads.
        assertFalse(Constants.SHOW_NON_PERSONALIZED_ADS);

        // the feed's tutorial overlay shows; "next" moves on to the camera page
        FragmentNewsfeedBinding feed = ReflectionHelpers.getField(fragment(main, NewsfeedFragment.class), "mBinding");
        // The binding comes from the private mBinding field by reflection, so renaming that field
        // breaks this test.
        assertEquals(View.VISIBLE, feed.tutorial.tutorialLayout.getVisibility());
        assertEquals("Next", feed.tutorial.next.getText().toString());
        // Next on the first tutorial step is expected to move the pager from page 0 to page 1.
        feed.tutorial.next.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void intentChoosesThePageAndRateDialogAndDisagreeChoosesNonPersonalisedAds() throws Exception {
        // Consent is cleared so the rate dialog and the consent dialog are both expected to be
        // open together.
        signIn(newUser("Ivo"));
        forgetConsent();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        i.putExtra("UPLOAD_NF", 2);
        i.putExtra("show_rate_dialog", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();
        // UPLOAD_NF 2 selects index 2, the Profile page.
        assertEquals(2, main.mViewPager.getCurrentItem());
        assertNotNull(dialogShowing("Rate us"));

        Dialog consent = dialogShowing("Data Protection Consent");
        // Disagree is expected to close the dialog, store NON_PERSONALIZED and turn the
        // non-personalised ads flag on.
        consent.findViewById(R.id.disagree_btn).performClick();
        assertFalse(consent.isShowing());
        assertEquals("NON_PERSONALIZED", consent());
        assertEquals(true, Constants.SHOW_NON_PERSONALIZED_ADS);

        // a push's video_user_id opens the profile page; UPLOAD_NF 1 the camera
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // UPLOAD_NF 0 alone would select Feeds; the video_user_id extra is expected to take
        // precedence and open Profile, index 2.
        push.putExtra("UPLOAD_NF", 0);
        push.putExtra("video_user_id", "7");
        assertEquals(2, Robolectric.buildActivity(MainActivity.class, push).setup().get().mViewPager.getCurrentItem());
        // launch(1) is expected to open on index 1, the Camera page.
        assertEquals(1, launch(1).get().mViewPager.getCurrentItem());
    }

    @Test
    public void startWithoutAPageBuildsThePagesOnceThePermissionsAreGranted() throws Exception {
        signIn(newUser("Noor"));
        // in_session without UPLOAD_NF is the start that asks for permissions before building any
        // page.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("in_session", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // the permission question is still open when the feeds' ad timer fires
        idleFor(5100);
        // The 5100 ms of looper time let the ad timer fire while the permission request is still
        // unanswered; the pager must stay null until the answer arrives.
        assertNull(main.mViewPager);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Granting in the shadow application first makes later permission checks agree with the
        // results passed to the activity below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int g = PackageManager.PERMISSION_GRANTED;
        // Three GRANTED entries, one for each permission the test expects to be requested; the
        // pages are then expected to be built with Feeds selected.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{g, g, g});
        idle();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertNotNull(fragment(main, NewsfeedFragment.class));

        // the next start finds the permissions granted
        MainActivity again = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        // The grants remain in the shadow application, so a second launch with the same intent
        // builds the pages without asking again.
        idle();
        assertEquals(0, again.mViewPager.getCurrentItem());
    }
}
