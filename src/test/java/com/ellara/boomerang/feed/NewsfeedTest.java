/*
 * Exercises the feed and profile pages of MainActivity against the server that the FeedTestSupport
 * helpers reach, with users and posts created through call and newPost before the activity starts.
 * setUp signs in one user, launches on page 0 and waits until both that user's post and the other
 * user's post are cards in the feed list. Every test then finds cards by video id through pos, so
 * positions may shift as posts arrive. Views and state are reached through bound views and private
 * fields read by reflection, such as mBinding, mediaPlayer, feedFinished and isLoading, and
 * outcomes are awaited with waitFor because changes from the server arrive later.
 */
package com.ellara.boomerang.feed;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.feed.newsfeed.NewsfeedFragment;
import com.ellara.boomerang.feed.profile.ProfileFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newsfeed of MainActivity against the backend stand-in, with posts made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class NewsfeedTest {
    /**
     * me is the signed-in user; other owns the post that the tests like, report, share and open.
     */
    private User me, other;
    private String myPost, otherPost;
    private MainActivity activity;
    /**
     * Kept so that tests can pause, stop, destroy or recreate the activity.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    /**
     * The feed's RecyclerView, taken once in setUp; after controller.recreate it still refers to
     * the list of the first activity.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        me = newUser("Mira");
        other = newUser("Otto");
        myPost = newPost(me, "my loop", true);
        otherPost = newPost(other, "otto's loop", true);
        signIn(me);
        controller = launch(0);
        activity = controller.get();
        list = feedList(activity);
        // Both posts must be cards before any test starts, because every test looks cards up by id
        // and an absent one gives a negative position.
        waitFor("the posts in the feed", () -> indexOf(list, otherPost) >= 0 && indexOf(list, myPost) >= 0);
    }

    /**
     * Position of the card with this id, negative when absent; the tests compare it with >= 0 and
     * < 0.
     */
    private int pos(String videoId) {
        return indexOf(list, videoId);
    }

    /** The profile page's list, refreshed until it shows the post. */
    private RecyclerView profileListShowing(String videoId) throws Exception {
        // Gets the profile fragment, forces a refresh so the list fetches again, then polls until
        // the post shows, covering posts that were made or changed after the page first loaded.
        ProfileFragment profile = fragment(activity, ProfileFragment.class);
        RecyclerView profileList = ((com.ellara.boomerang.databinding.FragmentProfileBinding)
                ReflectionHelpers.getField(profile, "mBinding")).recyclerView;
        profile.onRefresh();
        waitFor("the post on the profile", () -> indexOf(profileList, videoId) >= 0);
        return profileList;
    }

    private MenuItem openMenu(String videoId, int itemId) {
        // Opens the card's overflow menu, takes the newest popup that Robolectric recorded and
        // fires its click listener with the chosen item. The existence check gives a clear failure
        // when the menu lacks the item, and the item is returned so callers can read its title.
        card(list, pos(videoId)).mFeedBinding.menuBtn.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem item = popup.getMenu().findItem(itemId);
        assertNotNull(item);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        return item;
    }

    @Test
    public void feedShowsPublicPostsFeaturedFirstRefreshesAndPages() throws Exception {
        // the most liked post comes first, marked featured
        call("request/add-boom-like", "user_id", me.id, "access_token", me.token, "video_id", otherPost);
        // The like just sent makes otherPost the most liked; the refresh rebuilds the feed, and
        // the featured id is then read from the first entry of request/liked-video rather than
        // assumed.
        NewsfeedFragment feed = fragment(activity, NewsfeedFragment.class);
        feed.onRefresh();
        waitFor("the refreshed feed", () -> cards(list).size() > 1 && pos(otherPost) >= 0);
        String featured = call("request/liked-video", "user_id", me.id, "access_token", me.token)
                .getJSONArray("video_information").getJSONObject(0).getString("video_id");
        assertTrue(cards(list).get(0).isFeatured());
        assertEquals(featured, cards(list).get(0).getVideoId());
        assertEquals(View.VISIBLE, card(list, 0).mFeedBinding.featuredTextLayout.getVisibility());

        MyVideosAdapter.MyViewHolder c = card(list, pos(otherPost));
        assertEquals("Otto", c.mFeedBinding.usernameTV.getText().toString());
        assertEquals("otto's loop", c.mFeedBinding.titleTV.getText().toString());
        // Just now because the post was created moments earlier in setUp.
        assertEquals("Just now", c.mFeedBinding.timeTV.getText().toString());
        // A count of 1 takes the singular label like; the like test expects likes with 0.
        assertEquals("1", c.mFeedBinding.likeTV.getText().toString());
        assertEquals("like", c.mFeedBinding.likeLabel.getText().toString());
        assertEquals(View.GONE, c.mFeedBinding.featuredTextLayout.getVisibility());

        // pull to refresh brings a new post in
        String newer = newPost(other, "fresh one", true);
        ((SwipeRefreshLayout.OnRefreshListener) feed).onRefresh();
        waitFor("the new post", () -> pos(newer) >= 0);

        // scrolling to the end asks for the next pages until one comes back empty
        for (int i = 0; i < 30 && !(Boolean) ReflectionHelpers.getField(feed, "feedFinished"); i++) {
            // Each round scrolls two cards from the end, drags up to trigger paging and waits
            // until isLoading clears. The loop stops once feedFinished is set, and the cap of 30
            // rounds turns a feed that never finishes into a failed assertion instead of a hang.
            final int before = cards(list).size();
            // before - 2 brings the last cards into view, so the drag reaches the end of the list.
            list.scrollToPosition(before - 2);
            idle();
            dragUp(list);
            waitFor("a page", () -> !(Boolean) ReflectionHelpers.getField(feed, "isLoading"));
        }
        assertTrue((Boolean) ReflectionHelpers.getField(feed, "feedFinished"));
        int pages = ReflectionHelpers.getField(feed, "lastPageId");
        int loaded = cards(list).size();
        // The check takes 20 cards for every full page, with only the last one short or empty;
        // with lastPageId 3, for example, more than 40 cards must be loaded.
        assertTrue("whole feed of " + loaded + " loaded in pages", loaded > (pages - 1) * 20);
        // the paging has stopped: another drag asks nothing more
        list.scrollToPosition(loaded - 2);
        idle();
        dragUp(list);
        // Once feedFinished is set, neither the page counter nor the card count changes.
        assertEquals(pages, (int) ReflectionHelpers.getField(feed, "lastPageId"));
        assertEquals(loaded, cards(list).size());
    }

    @Test
    public void likeAndUnlikeChangeHeartCountAndServer() throws Exception {
        MyVideosAdapter.MyViewHolder c = card(list, pos(otherPost));
        // The tap is expected to update the count and the heart colour at once, before the server
        // confirms, which is checked separately below.
        c.mFeedBinding.likeBtn.performClick();
        assertEquals("1", c.mFeedBinding.likeTV.getText().toString());
        // The heart's colour is read from its GradientDrawable background and compared with the
        // value expected for the liked state; the unliked value appears after the second tap.
        assertEquals(0xFFE53935, ((GradientDrawable) c.mFeedBinding.likeBtn.getBackground()).getColor().getDefaultColor());
        // publicPost, seen as me, must report number_of_like 1 once the like reaches the server.
        waitFor("the like on the server", () -> publicPost(me, otherPost).getString("number_of_like").equals("1"));
        // Waiting until the button has a click listener again lets the second tap register.
        waitFor("the button back", () -> card(list, pos(otherPost)).mFeedBinding.likeBtn.hasOnClickListeners());

        // The holder is fetched again because the card may have been rebound at another position.
        c = card(list, pos(otherPost));
        c.mFeedBinding.likeBtn.performClick();
        assertEquals("0", c.mFeedBinding.likeTV.getText().toString());
        assertEquals("likes", c.mFeedBinding.likeLabel.getText().toString());
        assertEquals(0xFF9E9E9E, ((GradientDrawable) c.mFeedBinding.likeBtn.getBackground()).getColor().getDefaultColor());
        waitFor("the unlike on the server", () -> publicPost(me, otherPost).getString("number_of_like").equals("0"));
    }

    @Test
    public void cardMenuSharesReportsDeletesSwitchesPrivacyAndOpensPoster() throws Exception {
        View screen = activity.getWindow().getDecorView();
        // share: a chooser with the player link
        openMenu(otherPost, R.id.share);
        // Share starts a chooser whose wrapped EXTRA_INTENT carries the player link, which ends
        // with the post id.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://api.boomapp.example/VideoToBoomApp/player.php?boomerang_id=" + otherPost,
                send.getStringExtra(Intent.EXTRA_TEXT));
        // report: the server's answer is shown
        openMenu(otherPost, R.id.report);
        // The text of the server's reply to the report is expected somewhere in the activity
        // window.
        waitFor("the report answer", () -> shows(screen, "The video has been reported"));

        // own post: private, then public again from the profile page
        String second = newPost(me, "second loop", true);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(activity, NewsfeedFragment.class)).onRefresh();
        // A second own post is created and the feed refreshed, so the privacy switch is tried on a
        // public post the user owns.
        waitFor("my second post", () -> pos(second) >= 0);
        // The menu of an own public post offers Make Private; clicking it must hide the post from
        // other, so publicPost then returns null.
        assertEquals("Make Private", openMenu(second, R.id.privacy).getTitle().toString());
        waitFor("private on the server", () -> publicPost(other, second) == null);

        // The profile page still lists the now private post, and its menu there offers Make
        // Public, which must make the post visible to other again.
        RecyclerView profileList = profileListShowing(second);
        card(profileList, indexOf(profileList, second)).mFeedBinding.menuBtn.performClick();
        MenuItem privacy = ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.privacy);
        assertEquals("Make Public", privacy.getTitle().toString());
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(privacy);
        waitFor("public again on the server", () -> publicPost(other, second) != null);

        // delete: gone from the feed and the server
        openMenu(second, R.id.delete);
        // Delete removes the card, and the server then answers get-comments for that id with
        // status error.
        waitFor("the card gone", () -> pos(second) < 0);
        assertEquals("error", call("request/get-comments", "user_id", me.id, "access_token", me.token,
                "video_id", second).getString("status"));

        // tapping the poster opens that user's profile over the feed
        card(list, pos(otherPost)).mFeedBinding.usernameTV.performClick();
        // The fragment tagged Profile is the poster's profile, added over the feed; its view must
        // show the poster's name once it has loaded.
        idle();
        Fragment poster = activity.getSupportFragmentManager().findFragmentByTag("Profile");
        assertNotNull(poster);
        waitFor("the poster's name", () -> shows(poster.getView(), "Otto"));
    }

    @Test
    public void fullScreenPreviewPlaysThePostAndClosesBackToTheFeed() throws Exception {
        // The FeedCard is read before the tap so that its video URL can be compared with the
        // player's data source.
        FeedCard post = cards(list).get(pos(otherPost));
        card(list, pos(otherPost)).mFeedBinding.fullScreen.performClick();
        idle();
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("Video");
        assertNotNull(preview);
        // 1500 ms of looper time pass first, because the preview is not expected to have its
        // player ready sooner.
        idleFor(1500);
        android.media.MediaPlayer player = ReflectionHelpers.getField(preview, "mediaPlayer");
        // Each poll moves the looper on by 100 ms, since starting playback depends on queued work.
        waitFor("the preview playing", () -> {
            idleFor(100);
            return player.isPlaying();
        });
        // The shadow player records its data source, which must be the card's video URL.
        assertEquals(DataSource.toDataSource(post.getVideoUrl()),
                ((ShadowMediaPlayer) Shadow.extract(player)).getDataSource());

        activity.onBackPressed();
        idle();
        // Back removes the preview, and the feed list must be visible again with its cards.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Video"));
        assertTrue(list.isShown());
        List<FeedCard> cards = cards(list);
        assertFalse(cards.isEmpty());
    }

    @Test
    public void failedLikeRollsBackReceiversOutliveDragsEndWithTheFeedCommenterOpensInProfile() throws Exception {
        // the poster deletes the post meanwhile: the like fails and the card is as before
        call("request/delete-boom-video", "user_id", other.id, "access_token", other.token, "video_id", otherPost);
        // The post was deleted on the server first, so the like is expected to fail and the card
        // to return to a count of 0, the unliked colour and isSelfLiked false.
        card(list, pos(otherPost)).mFeedBinding.likeBtn.performClick();
        waitFor("the button back", () -> card(list, pos(otherPost)).mFeedBinding.likeBtn.hasOnClickListeners());
        MyVideosAdapter.MyViewHolder c = card(list, pos(otherPost));
        assertEquals("0", c.mFeedBinding.likeTV.getText().toString());
        assertEquals(0xFF9E9E9E, ((GradientDrawable) c.mFeedBinding.likeBtn.getBackground()).getColor().getDefaultColor());
        assertFalse(cards(list).get(pos(otherPost)).isSelfLiked());

        // a pager drag and rest: pushed likes still reach the feed
        NewsfeedFragment feed = fragment(activity, NewsfeedFragment.class);
        // After a drag and a rest of the pager, the feed's broadcast receivers must still be
        // registered, so a like_broadcast for myPost with count 7 updates its card.
        feed.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        feed.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("like_broadcast")
                .putExtra("video_id", myPost).putExtra("number_of_like", "7"));
        idle();
        assertEquals(7, cards(list).get(pos(myPost)).getLikes());

        // a commenter's name on the profile page opens that user's profile there
        call("request/add-comment", "user_id", other.id, "access_token", other.token, "video_id", myPost,
                "comment", b64("nice"));
        // The comment is sent through b64, and the refresh brings the post and its comment into
        // the profile list.
        RecyclerView profileList = profileListShowing(myPost);
        // On a profile card the name view belongs to the commenter; tapping it must place a
        // Profile fragment in fragment_container_profile rather than over the feed.
        card(profileList, indexOf(profileList, myPost)).mFeedBinding.name.performClick();
        idle();
        assertEquals(R.id.fragment_container_profile,
                activity.getSupportFragmentManager().findFragmentByTag("Profile").getId());

        // the feed gone, its receivers are gone too
        controller.pause().stop().destroy();
        // After destroy the feed's receivers are expected to be unregistered, so a
        // privacy_broadcast that marks myPost private leaves its card in the old list.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("privacy_broadcast")
                .putExtra("video_id", myPost).putExtra("is_public", "0"));
        idle();
        assertTrue(pos(myPost) >= 0);
    }

    @Test
    public void previewLeftEarlyBackgroundedOrUnplayableKeepsWorking() throws Exception {
        // left within the first second
        card(list, pos(otherPost)).mFeedBinding.fullScreen.performClick();
        // Back within the first second, before the 1500 ms idle, must close the preview without
        // its later setup bringing it back.
        idle();
        activity.onBackPressed();
        idleFor(1500);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Video"));

        card(list, pos(otherPost)).mFeedBinding.fullScreen.performClick();
        idleFor(1500);
        VideoPreviewFragment preview = (VideoPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("Video");
        waitFor("the preview playing", () -> ReflectionHelpers.<android.media.MediaPlayer>getField(preview, "mediaPlayer").isPlaying());
        // a full-screen tap on the profile page leaves the feed's preview on its page
        RecyclerView profileList = profileListShowing(myPost);
        // A full-screen tap on a profile card, followed by pager scroll callbacks to page 1 and
        // back to 0, must not stop the preview opened from the feed.
        card(profileList, indexOf(profileList, myPost)).mFeedBinding.fullScreen.performClick();
        activity.onPageScrolled(1, 0, 0);
        activity.onPageScrolled(0, 0, 0);
        assertTrue(ReflectionHelpers.<android.media.MediaPlayer>getField(preview, "mediaPlayer").isPlaying());

        // back from the background the preview plays again
        controller.pause().stop();
        // Stopping and then resuming is expected to start playback again, possibly with a new
        // player, hence the fresh field read and the null check in each poll.
        controller.start().resume();
        waitFor("the preview playing again", () -> {
            android.media.MediaPlayer p = ReflectionHelpers.getField(preview, "mediaPlayer");
            return p != null && p.isPlaying();
        });

        // a post whose video cannot be reached opens without a player
        activity.onBackPressed();
        idle();
        // Registering an IOException for this URL makes the shadow player fail when given that
        // source; the preview must then open with mediaPlayer left null.
        ShadowMediaPlayer.addException(DataSource.toDataSource(cards(list).get(pos(myPost)).getVideoUrl()),
                new java.io.IOException("unreachable"));
        card(list, pos(myPost)).mFeedBinding.fullScreen.performClick();
        idleFor(1500);
        VideoPreviewFragment broken = (VideoPreviewFragment) activity.getSupportFragmentManager().findFragmentByTag("Video");
        assertNull(ReflectionHelpers.getField(broken, "mediaPlayer"));

        // recreated by the system, then closed
        controller.recreate();
        // controller.get now returns the recreated activity, whose back press must leave no Video
        // fragment.
        idle();
        controller.get().onBackPressed();
        idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("Video"));
    }

    /** How many cards on screen play, and whether the one at position does. */
    private int playing() {
        // Only attached children are counted, so cards scrolled off screen are never included.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((MyVideosAdapter.MyViewHolder) list.getChildViewHolder(list.getChildAt(i))).isPlaying()) n++;
        }
        return n;
    }

    @Test
    public void autoplayPlaysOnlyTheMostVisibleCardAndStopsWithTheFeed() throws Exception {
        waitFor("a card playing", () -> playing() == 1);
        // target is two cards past myPost; the wait polls until a holder exists at that position
        // and plays.
        int target = pos(myPost) + 2;
        list.smoothScrollToPosition(target);
        waitFor("the scrolled-to card playing", () -> {
            MyVideosAdapter.MyViewHolder h = (MyVideosAdapter.MyViewHolder) list.findViewHolderForAdapterPosition(target);
            return h != null && h.isPlaying();
        });
        // Autoplay must keep exactly one card playing after the scroll.
        assertEquals(1, playing());
        // leaving the screen stops every card
        fragment(activity, NewsfeedFragment.class).onPause();
        // onPause called directly on the feed fragment is expected to stop every card.
        assertEquals(0, playing());
        // with autoplay switched off a scroll starts nothing
        activity.getSharedPreferences("my_profile_info", 0).edit().putString("autoplay_state", "0").commit();
        // autoplay_state 0 in my_profile_info turns autoplay off, so scrolling back and running
        // the looper for 2000 ms must start no card.
        list.smoothScrollToPosition(0);
        idleFor(2000);
        assertEquals(0, playing());
    }
}
