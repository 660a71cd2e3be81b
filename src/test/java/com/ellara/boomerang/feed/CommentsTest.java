/*
 * Drives the comment screen of one feed card from start to finish. Users, a post and its comments
 * are created over HTTP through FeedTestSupport, then the signed-in MainActivity is launched and
 * its views are checked. The first test follows a card's comment preview into CommentFragment,
 * where a blank entry is refused, a new comment is posted and read back from the server, and the
 * card's count updates after going back. The second test repeats the flow with cleartext http
 * blocked and counts picture-loading threads, then closes the screen after an activity recreation.
 */
package com.ellara.boomerang.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.databinding.CommentFragmentBinding;
import com.ellara.boomerang.databinding.CommentsHolderBinding;
import com.ellara.boomerang.databinding.SingleCardBinding;
import com.ellara.boomerang.feed.comments.CommentFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The comment screen of a feed card against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommentsTest {

    /**
     * Scrolling first makes the adapter bind a holder for the position, since
     * findViewHolderForAdapterPosition gives null for rows that are not laid out; the binding is
     * then read by reflection from the holder's mCommentHolderBinding field.
     */
    private static CommentsHolderBinding row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        return ReflectionHelpers.getField(rv.findViewHolderForAdapterPosition(position), "mCommentHolderBinding");
    }

    @Test
    public void commentsListAddAndEmptyRefused() throws Exception {
        // The commenter and the signed-in viewer are different users, so the card shows another
        // person's post with one existing comment.
        User me = newUser("Cleo"), other = newUser("Dana");
        String post = newPost(other, "dana's loop", true);
        // The comment is sent Base64-encoded; the card later shows it decoded after the author's
        // name, so Dana and first! become Dana first!.
        call("request/add-comment", "user_id", other.id, "access_token", other.token, "video_id", post,
                "comment", b64("first!"));
        // Signing in only writes preferences, so it has to happen before launch for MainActivity
        // to start as this user.
        signIn(me);
        MainActivity activity = launch(0).get();
        RecyclerView feed = feedList(activity);
        // The feed arrives over the network on another thread; waitFor keeps running the main
        // looper until the post has a card.
        waitFor("the post", () -> indexOf(feed, post) >= 0);
        SingleCardBinding c = card(feed, indexOf(feed, post)).mFeedBinding;
        assertEquals("1", c.commentTV.getText().toString());
        assertEquals("Dana first!", c.comment.getText().toString());

        c.commentBtn.performClick();
        idle();
        CommentFragment screen = fragment(activity, CommentFragment.class);
        CommentFragmentBinding b = ReflectionHelpers.getField(screen, "mBinding");
        assertEquals("Dana", b.userName.getText().toString());
        assertEquals("dana's loop", b.videoTitle.getText().toString());
        // The post was created moments ago, so its relative date reads now.
        assertEquals("now", b.videoDate.getText().toString());
        waitFor("the comments", () -> b.commentRv.getAdapter().getItemCount() == 1);
        CommentsHolderBinding first = row(b.commentRv, 0);
        assertEquals("Dana first!", first.comment.getText().toString());
        assertEquals("now", first.commentDate.getText().toString());

        // an empty comment is refused
        b.commentText.setText("   ");
        // Whitespace-only text counts as empty: the click sets an error on the field, and the row
        // count of 2 below shows that nothing was added.
        b.commentPost.performClick();
        assertEquals("Comment cannot be empty", b.commentText.getError().toString());

        // a comment is added: shown, stored, and counted on the card
        b.commentText.setText("lovely");
        b.commentPost.performClick();
        // Two rows means the blank attempt added nothing and the new comment was appended after
        // Dana's.
        waitFor("my comment", () -> b.commentRv.getAdapter().getItemCount() == 2);
        assertEquals("Cleo lovely", row(b.commentRv, 1).comment.getText().toString());
        assertEquals("", b.commentText.getText().toString());
        // Reads the comments back from the server to prove the add was stored and not only drawn;
        // the new one is at index 1, so the list is oldest first.
        JSONArray stored = call("request/get-comments", "user_id", me.id, "access_token", me.token, "video_id", post)
                .getJSONArray("comments");
        assertEquals(2, stored.length());
        assertEquals(me.id, stored.getJSONObject(1).getString("user_id"));

        // Back pops CommentFragment; the card is fetched again because the feed may have bound a
        // different holder in the meantime.
        activity.onBackPressed();
        idle();
        assertNull(fragment(activity, CommentFragment.class));
        assertTrue(feed.isShown());
        c = card(feed, indexOf(feed, post)).mFeedBinding;
        assertEquals("2", c.commentTV.getText().toString());
        assertEquals("comments", c.commentLabel.getText().toString());
        assertEquals(View.VISIBLE, c.commentLayout.getVisibility());
    }

    /**
     * Counts the live threads named Picasso-Dispatcher, so the comment screen's picture loading
     * can be compared with the count taken before it opened.
     */
    private static long pictureLoaders() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void commentsOverHttpsOnlyShareOnePictureLoaderAndSurviveARecreation() throws Exception {
        User me = newUser("Edda"), other = newUser("Finn");
        // Gives the commenter an https photo, so the comment rows load a picture over the route
        // that stays open while http is blocked.
        call("settings/update-user-setting", "user_id", other.id, "access_token", other.token,
                "user_photo", "https://api.boomapp.example/VideoToBoomApp/uploads/finn.png");
        String post = newPost(other, "finn's loop", true);
        for (String text : new String[]{"one", "two", "three"}) {
            call("request/add-comment", "user_id", other.id, "access_token", other.token, "video_id", post,
                    "comment", b64(text));
        }
        signIn(me);
        ActivityController<MainActivity> controller = launch(0);
        RecyclerView feed = feedList(controller.get());
        waitFor("the post", () -> indexOf(feed, post) >= 0);
        long loaders = pictureLoaders();
        // From here cleartext http requests go to a proxy that nothing answers, so the comments
        // must load over https; the finally block restores the network even if an assertion fails.
        httpsOnly(true);
        try {
            card(feed, indexOf(feed, post)).mFeedBinding.commentBtn.performClick();
            idle();
            CommentFragmentBinding b = ReflectionHelpers.getField(fragment(controller.get(), CommentFragment.class), "mBinding");
            waitFor("the comments", () -> b.commentRv.getAdapter().getItemCount() == 3);
            // Binds each of the three rows so that every row's picture load starts before the
            // threads are counted.
            for (int i = 0; i < 3; i++) row(b.commentRv, i);
            // At most one new dispatcher thread may appear, so all rows share one loader instead
            // of each building its own.
            assertTrue(pictureLoaders() <= loaders + 1);
            b.commentText.setText("secure");
            b.commentPost.performClick();
            waitFor("my comment", () -> b.commentRv.getAdapter().getItemCount() == 4);
        } finally {
            httpsOnly(false);
        }
        // the system recreates the screen; closing the comments afterwards returns to the feed
        controller.recreate();
        controller.get().onBackPressed();
        idle();
        assertNull(fragment(controller.get(), CommentFragment.class));
    }
}
