/*
 * Robolectric tests of SettingsActivity that seed settings at the server and in SharedPreferences,
 * then check that the switches show them. Toggling a switch is expected to update both the server,
 * read back with the settings helper, and the stored "notif_state" and "autoplay_state" values.
 * They also check that an unpaid remove-ads purchase leaves the switch off and the ADS_PURCHASE
 * flag false. A second test repeats a switch change with httpsOnly on and feeds an HTML page to
 * onSuccessResponse to reach the error message.
 */
package com.ellara.boomerang.feed;

import android.view.View;

import com.ellara.boomerang.databinding.ActivitySettingsBinding;
import com.ellara.boomerang.feed.settings.SettingsActivity;
import com.ellara.boomerang.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen against the backend stand-in and the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    /**
     * Returns the user_settings object from the server's settings answer, where every value is
     * compared as a "0" or "1" string.
     */
    private static JSONObject settings(User u) throws Exception {
        return call("settings/get-user-setting", "user_id", u.id, "access_token", u.token)
                .getJSONObject("data").getJSONObject("user_settings");
    }

    @Test
    public void switchesShowStoredSettingsSaveChangesAndTheAdsPurchaseStaysUnpaid() throws Exception {
        User me = newUser("Sven");
        // The server and the stored prefs are seeded with the same values, notifications off and
        // tap_to_play on, so the first assertions hold whichever source the screen shows.
        call("settings/update-user-setting", "user_id", me.id, "access_token", me.token,
                "notifications", "0", "tap_to_play", "1");
        signIn(me);
        RuntimeEnvironment.getApplication().getSharedPreferences("my_profile_info", 0).edit()
                .putString("notif_state", "0").putString("autoplay_state", "1").commit();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActivitySettingsBinding b = ReflectionHelpers.getField(screen, "mBinding");
        assertFalse(b.notificationSwitch.isChecked());
        assertTrue(b.autoplaySwitch.isChecked());
        assertEquals(View.VISIBLE, b.adsSwitch.getVisibility());
        assertFalse(b.adsSwitch.isChecked());

        // Each click flips one value: notifications goes from "0" to "1" and tap_to_play from "1"
        // to "0".
        b.notificationSwitch.performClick();
        waitFor("notifications on at the server", () -> settings(me).getString("notifications").equals("1"));
        b.autoplaySwitch.performClick();
        waitFor("autoplay off at the server", () -> settings(me).getString("tap_to_play").equals("0"));
        waitFor("the stored switches", () -> screen.getSharedPreferences("my_profile_info", 0)
                .getString("autoplay_state", "").equals("0"));
        assertEquals("1", screen.getSharedPreferences("my_profile_info", 0).getString("notif_state", ""));

        // remove ads: the billing flow ends unpaid, so the switch falls back and the ads stay
        b.adsSwitch.performClick();
        idle();
        assertFalse(b.adsSwitch.isChecked());
        assertEquals(View.VISIBLE, b.adsSwitch.getVisibility());
        assertFalse(Constants.ADS_PURCHASE);
        // The server must end up with is_app_purchased "0" after the unpaid flow.
        waitFor("the purchase flag at the server", () -> settings(me).getString("is_app_purchased").equals("0"));
    }

    @Test
    public void settingsOverHttpsOnlyAndAnUnreadableAnswerIsShownAsAnError() throws Exception {
        User me = newUser("Xia");
        signIn(me);
        SettingsActivity screen;
        httpsOnly(true);
        try {
            screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            ActivitySettingsBinding b = ReflectionHelpers.getField(screen, "mBinding");
            // Clicking before the first fetch has stored notif_state could race the initial load,
            // so the test waits for it.
            waitFor("the settings from the server", () -> RuntimeEnvironment.getApplication()
                    .getSharedPreferences("my_profile_info", 0).contains("notif_state"));
            b.notificationSwitch.performClick();
            waitFor("the change saved", () -> shows(b.getRoot(), "Settings updated successfully."));
        } finally {
            httpsOnly(false);
        }
        // The value checked is the server's after the single toggle made under httpsOnly.
        assertEquals("0", settings(me).getString("notifications"));

        // an HTML error page in place of the answer
        screen.onSuccessResponse("<html><body>502 Bad Gateway</body></html>", "update-user-setting");
        idle();
        assertTrue(shows(screen.getWindow().getDecorView(), "Error occured from server"));
    }
}
