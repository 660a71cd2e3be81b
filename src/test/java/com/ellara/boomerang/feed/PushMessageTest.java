package com.ellara.boomerang.feed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Data messages delivered to MyFirebaseMessagingService (through the Firebase stand-in) while the
 * feed shows the posts they name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PushMessageTest {
    private User poster;
    private String postA, postB;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        User me = newUser("Pia");
        poster = newUser("Paul");
        // a liked post elsewhere keeps postA and postB out of the featured slot
        String liked = newPost(newUser("Lia"), "liked loop", true);
        call("request/add-boom-like", "user_id", me.id, "access_token", me.token, "video_id", liked);
        postA = newPost(poster, "push loop A", true);
        postB = newPost(poster, "push loop B", true);
        signIn(me);
        MainActivity activity = launch(0).get();
        list = feedList(activity);
        // cardOf relies on indexOf. A missing post gives -1, and get(-1) throws.
        waitFor("both posts in the feed", () -> indexOf(list, postA) >= 0 && indexOf(list, postB) >= 0);
    }

    /** Delivers an FCM data message as the messaging service receives it. */
    private void deliver(String title, String videoId, String... more) {
        // The action the messaging service handles. Each extra becomes a field of the data
        // payload.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("from", "/topics/feed");
        // Built by concatenation, so a title must not contain quotes or backslashes.
        message.putExtra("notification", "{\"title\":\"" + title + "\"}");
        message.putExtra("item_id", videoId);
        message.putExtra("video_user_id", poster.id);
        // more holds key/value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) message.putExtra(more[i], more[i + 1]);
        // Runs one full create, start and destroy cycle per message, as the system would deliver
        // it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).destroy();
        idle();
    }

    private FeedCard cardOf(String videoId) {
        return cards(list).get(indexOf(list, videoId));
    }

    @Test
    public void pushMessagesUpdateLikesCommentsPrivacyAndDeletion() throws Exception {
        deliver("Like video", postA, "number_of_like", "7");
        assertEquals(7, cardOf(postA).getLikes());
        // the card as the list binds it
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder bound at postA's position shows what the adapter renders for the card.
        RecyclerView.ViewHolder shown = adapter.createViewHolder(list, adapter.getItemViewType(indexOf(list, postA)));
        adapter.bindViewHolder(shown, indexOf(list, postA));
        assertEquals("7", ((MyVideosAdapter.MyViewHolder) shown).mFeedBinding.likeTV.getText().toString());

        // an unknown title changes nothing
        deliver("Something else", postA, "number_of_like", "9", "is_public", "0");
        // Both the like count 9 and is_public 0 were ignored under the unknown title.
        assertEquals(7, cardOf(postA).getLikes());

        // a comment message hands the card its comment
        deliver("comment_broadcast", postA, "display_name", "Carla", "profile_photo", "",
                "comment", b64("nice loop"), "upoaded_time", "2026-12-12 06:00:00");
        FeedCard a = cardOf(postA);
        assertEquals("Carla", a.getCommenterName());
        // The card keeps the comment text in its encoded form.
        assertEquals(b64("nice loop"), a.getCommentText());
        // The card's user id comes from video_user_id, the poster.
        assertEquals(poster.id, a.getUserId());

        // a privacy message naming private takes the card out of the public feed
        deliver("privacy_broadcast", postA, "is_public", "0");
        // -1 means the card is gone. postB must stay.
        assertEquals(-1, indexOf(list, postA));
        assertTrue(indexOf(list, postB) >= 0);

        deliver("delete_broadcast", postB);
        assertEquals(-1, indexOf(list, postB));
    }
}
