/*
 * Robolectric tests that drive the profile page inside MainActivity with users and posts created
 * through the shared feed helpers, then check both the screen and the server state read back with
 * call. Each test signs a user in, launches MainActivity, and reaches the page's view binding by
 * reflection. It then waits with waitFor until asynchronous loads land before clicking. The
 * results are checked in three places: the binding's views, the server's get-profile answer, and
 * the "my_profile_info" SharedPreferences file the app keeps its session in.
 */
package com.ellara.boomerang.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.PopupMenu;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.authentication.LoginActivity;
import com.ellara.boomerang.databinding.FragmentProfileBinding;
import com.ellara.boomerang.feed.profile.ProfileFragment;
import com.ellara.boomerang.feed.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Profile page of MainActivity against the backend stand-in, with users and posts
 * made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * Reads ProfileFragment's private mBinding field by reflection, so renaming that field breaks
     * every test here.
     */
    static FragmentProfileBinding binding(ProfileFragment f) {
        return ReflectionHelpers.getField(f, "mBinding");
    }

    /** The profile page of MainActivity, once its header and posts are loaded. */
    static FragmentProfileBinding profilePage(MainActivity a, String name) throws Exception {
        // The binding is fetched once and reused; the lambda below polls its views until the load
        // finishes.
        FragmentProfileBinding b = binding(fragment(a, ProfileFragment.class));
        // The user must own at least one post, because an empty list never passes this check; the
        // empty-profile test therefore waits on errorLabel instead.
        waitFor("the profile of " + name, () -> b.nameTV.getText().toString().equals(name)
                && b.recyclerView.getAdapter().getItemCount() > 0);
        return b;
    }

    /**
     * Own profile lists public and private posts with a settings entry, another user's profile
     * lists only public posts without it, and a picked photo ends up displayed, uploaded and
     * stored locally.
     */
    @Test
    public void ownProfileShowsAllPostsOtherProfileOnlyPublicOnesAndPhotoChangeIsSaved() throws Exception {
        // Each user gets one public and one private post, so the own count is 2 and the other
        // count is 1.
        User me = newUser("Pia"), other = newUser("Quinn");
        String mine = newPost(me, "pia public", true);
        String minePrivate = newPost(me, "pia private", false);
        String theirs = newPost(other, "quinn public", true);
        newPost(other, "quinn private", false);
        signIn(me);
        MainActivity activity = launch(2).get();
        FragmentProfileBinding b = profilePage(activity, "Pia");
        // With 2 posts the label reads the plural "Posts"; the other profile with 1 reads "Post".
        assertEquals("2", b.totalPosts.getText().toString());
        assertEquals("Posts", b.posts.getText().toString());
        assertEquals(View.VISIBLE, b.settings.getVisibility());
        // The private post was created second and is asserted at index 0, ahead of the earlier
        // public one.
        assertEquals(minePrivate, cards(b.recyclerView).get(0).getVideoId());
        assertEquals(mine, cards(b.recyclerView).get(1).getVideoId());

        // settings opens from the header
        b.settings.performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // another user's profile, as a card's poster link opens it: public posts only
        ProfileFragment others = ProfileFragment.newInstance(other.id, "others_profile", fragment(activity, ProfileFragment.class));
        activity.getSupportFragmentManager().beginTransaction()
                .replace(b.fragmentContainerProfile.getId(), others, "Profile").addToBackStack(null).commit();
        // Fragment commits run asynchronously, so the main looper must idle before the new binding
        // exists.
        idle();
        FragmentProfileBinding ob = binding(others);
        waitFor("the other profile", () -> ob.nameTV.getText().toString().equals("Quinn")
                && ob.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("1", ob.totalPosts.getText().toString());
        assertEquals("Post", ob.posts.getText().toString());
        assertEquals(theirs, cards(ob.recyclerView).get(0).getVideoId());
        assertEquals(View.GONE, ob.settings.getVisibility());
        activity.onBackPressed();
        idle();

        // a new photo from the picker: shown, confirmed, stored on the server
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png.toByteArray()));
        b.profileImage.performClick();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result comes back as RESULT_OK with the registered URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // The confirmation row appears after a pick and must be confirmed with ok before anything
        // is uploaded.
        assertEquals(View.VISIBLE, b.imageLL.getVisibility());
        b.ok.performClick();
        // Upload is confirmed when the server's profile_photo field is no longer empty for this
        // user.
        waitFor("the photo on the server", () -> !call("user/get-profile", "user_id", me.id, "is_public", "0",
                "access_token", me.token).getJSONObject("data").getJSONObject("user_information")
                .getString("profile_photo").isEmpty());
        waitFor("the new photo url kept", () -> activity.getSharedPreferences("my_profile_info", 0)
                .getString("profile_photo", "").startsWith("http"));
        assertEquals(View.GONE, b.imageLL.getVisibility());
        // Pixel (100, 100) lies inside the 300 by 300 red image, so the displayed drawable must be
        // the picked bitmap.
        assertEquals(0xFFFF0000, ((android.graphics.drawable.BitmapDrawable) b.profileImage.getDrawable())
                .getBitmap().getPixel(100, 100));
    }

    /**
     * Confirming logout invalidates the token at the server, clears stored session data and opens
     * LoginActivity, and a guest tapping the photo is sent to sign in.
     */
    @Test
    public void logoutEndsTheSessionAndAGuestIsSentToSignIn() throws Exception {
        User me = newUser("Rhea");
        newPost(me, "rhea's loop", true);
        signIn(me);
        MainActivity activity = launch(2).get();
        FragmentProfileBinding b = profilePage(activity, "Rhea");
        b.logout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so the check can repeat until the
        // start appears.
        waitFor("the login screen", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        assertTrue(activity.isFinishing());
        // A status of "error" for the old token shows the server ended the session.
        assertEquals("error", call("user/get-profile", "user_id", me.id, "is_public", "0",
                "access_token", me.token).getString("status"));
        assertTrue(activity.getSharedPreferences("my_profile_info", 0).getAll().isEmpty());

        // a guest tapping the photo is asked to sign in and sent to the login screen
        activity.getSharedPreferences("my_profile_info", 0).edit().putString("user_id", "-1")
                .putString("access_token", "GUEST_ACCESS_TOKEN").putBoolean("is_guest", true)
                .putBoolean("login_state", true).commit();
        // A fresh launch reads the guest values just written to "my_profile_info".
        MainActivity guest = launch(2).get();
        FragmentProfileBinding gb = binding(fragment(guest, ProfileFragment.class));
        assertEquals("Guest user", gb.nameTV.getText().toString());
        idleFor(1100);
        gb.profileImage.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Earlier started intents may still be queued ahead, so entries are drained until
        // LoginActivity turns up; login is null only if it never did.
        while (login != null && !login.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(login);
    }

    /**
     * With httpsOnly switched on, a recreated activity restores the other profile, and after it is
     * popped it ignores an upload broadcast; logout still ends the session.
     */
    @Test
    public void overHttpsOnlyAClosedOtherProfileLetsGoAfterARecreationAndLogoutWorks() throws Exception {
        User me = newUser("Uli"), other = newUser("Vera");
        newPost(me, "uli's loop", true);
        newPost(other, "vera's loop", true);
        signIn(me);
        // The finally block switches this back off so later tests are unaffected even when an
        // assertion fails.
        httpsOnly(true);
        try {
            ActivityController<MainActivity> controller = launch(2);
            FragmentProfileBinding b = profilePage(controller.get(), "Uli");
            ProfileFragment others = ProfileFragment.newInstance(other.id, "others_profile",
                    fragment(controller.get(), ProfileFragment.class));
            controller.get().getSupportFragmentManager().beginTransaction()
                    .replace(b.fragmentContainerProfile.getId(), others, "Profile").addToBackStack(null).commit();
            idle();
            waitFor("the other profile", () -> binding(others).nameTV.getText().toString().equals("Vera"));
            // the system recreates the screen, then the other profile is closed
            controller.recreate();
            MainActivity activity = controller.get();
            // After recreate, the restored other profile is found again by its "Profile" tag.
            FragmentProfileBinding closed = binding((ProfileFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("Profile"));
            activity.onBackPressed();
            idle();
            // The broadcast arrives after the fragment was popped, and its uploadFrame must stay
            // GONE.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("service_broadcast").putExtra("upload_count", 2));
            idle();
            assertEquals(View.GONE, closed.uploadFrame.getVisibility());

            FragmentProfileBinding mine = profilePage(activity, "Uli");
            idleFor(1100);
            mine.logout.performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Logout is confirmed by the activity finishing.
            waitFor("the login screen", activity::isFinishing);
        } finally {
            httpsOnly(false);
        }
        // Checked after httpsOnly is switched off again, so the lookup runs under normal settings.
        assertEquals("error", call("user/get-profile", "user_id", me.id, "is_public", "0",
                "access_token", me.token).getString("status"));
    }

    /**
     * A user with no posts sees the empty label, pulls to refresh after a post is made, and
     * deletes it from the card menu.
     */
    @Test
    public void anEmptyProfileRefreshesToANewPostWhichCanBeDeleted() throws Exception {
        User me = newUser("Wim");
        signIn(me);
        MainActivity activity = launch(2).get();
        ProfileFragment page = fragment(activity, ProfileFragment.class);
        FragmentProfileBinding b = binding(page);
        // profilePage cannot be used here because it waits for a non-empty list.
        waitFor("the empty profile", () -> b.errorLabel.getVisibility() == View.VISIBLE);
        String post = newPost(me, "wim's loop", true);
        // onRefresh is called directly to reload the post created after the first load.
        page.onRefresh();
        waitFor("the new post", () -> b.recyclerView.getAdapter().getItemCount() == 1);
        card(b.recyclerView, 0).mFeedBinding.menuBtn.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's click listener is invoked with the delete item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        waitFor("the post deleted", () -> cards(b.recyclerView).isEmpty());
        assertEquals(null, publicPost(me, post));
        // After deleting the only post the count text is empty, not "0".
        assertEquals("", b.totalPosts.getText().toString());
    }
}
