/*
 * Covers posting a video: ShareActivity plays and shares a local file, stores an upload entry and
 * hands an intent to BoomerangUploadService, while UploadActivity and the profile follow that
 * entry until it leaves storage. setUp writes a small video file under the Pictures/Recoil folder
 * of external storage and registers metadata and a frame with Robolectric's retriever shadow, so
 * that thumbnails can be made. The service runs on the test thread through a reflective call to
 * onHandleIntent, and stored reads the videos_data preferences to check an entry's state between
 * steps. Some tests override the connection through network, and tearDown resets it.
 */
package com.ellara.boomerang.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.databinding.ActivityDownloadBinding;
import com.ellara.boomerang.databinding.ActivityShareBinding;
import com.ellara.boomerang.databinding.FragmentProfileBinding;
import com.ellara.boomerang.feed.profile.ProfileFragment;
import com.ellara.boomerang.feed.profile.UploadActivity;
import com.ellara.boomerang.services.BoomerangUploadService;
import com.ellara.boomerang.share.Boomerang;
import com.ellara.boomerang.share.ShareActivity;
import com.ellara.boomerang.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ellara.boomerang.feed.FeedTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share screen, posting through the upload service to the backend stand-in,
 * the upload list and the drafts on the profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PostingTest {
    /**
     * Written at the start of the test video and compared with the first bytes read back through
     * the shared content Uri.
     */
    private static final byte[] MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0};
    private final Context app = RuntimeEnvironment.getApplication();
    private User me;
    private String path;

    @Before
    public void setUp() throws Exception {
        me = newUser("Tara");
        signIn(me);
        // Pictures/Recoil of the external storage (Robolectric's public-directory shadow points elsewhere)
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/Recoil");
        dir.mkdirs();
        // nanoTime in the name gives each run a new file.
        File video = new File(dir, "loop" + System.nanoTime() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(MP4);
            // 64 KiB of zeros after those bytes give the file some size.
            out.write(new byte[64 * 1024]);
        }
        path = video.getAbsolutePath();
        // the device decoder gives a first frame for the thumbnails
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        // uploadCount is a static counter that tests wait to see fall back to 0 after a service
        // run, so it starts each test at 0.
        Constants.uploadCount = 0;
    }

    @After
    public void tearDown() {
        // Resets any connection override a test installed through network.
        network(null);
    }

    private ActivityController<ShareActivity> share() {
        return Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class).putExtra("path", path)).setup();
    }

    private static ActivityShareBinding binding(ShareActivity a) {
        return ReflectionHelpers.getField(a, "mBinding");
    }

    private Map<String, Boomerang> stored() {
        // All entries are kept as one JSON map from id to Boomerang under video_list; Gson turns
        // an empty string into null, which becomes an empty map.
        Map<String, Boomerang> map = new Gson().fromJson(app.getSharedPreferences("videos_data", 0).getString("video_list", ""),
                new TypeToken<HashMap<String, Boomerang>>() {
                }.getType());
        return map == null ? Collections.<String, Boomerang>emptyMap() : map;
    }

    /** Posts from the share screen; returns the upload intent the screen handed to the service. */
    private Intent post(ShareActivity screen, String title, boolean isPublic) {
        ActivityShareBinding b = binding(screen);
        b.titleTV.setText(title);
        // Clicks the switch only when its state differs, since each click toggles it.
        if (b.privacySwitch.isChecked() != isPublic) b.privacySwitch.performClick();
        // Upload is expected to open UploadActivity, finish the share screen and start the
        // service; the service intent is returned without being run.
        b.upload.performClick();
        assertEquals(UploadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        Intent upload = shadowOf(screen).getNextStartedService();
        assertEquals(BoomerangUploadService.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    /** The row at position as laid out on screen. */
    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 x 800 makes the RecyclerView bind rows, so a holder
        // exists; null still means the position is absent or off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Runs the upload service on the intent, as the system would. */
    private static void runService(Intent intent) throws Exception {
        // buildIntentService and create give a service instance whose onHandleIntent is invoked on
        // the test thread rather than on the IntentService worker thread.
        BoomerangUploadService service = Robolectric.buildIntentService(BoomerangUploadService.class, intent).create().get();
        java.lang.reflect.Method handle = BoomerangUploadService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    @Test
    public void shareScreenPlaysSharesAndAPublicPostUploadsToFeedAndProfile() throws Exception {
        User other = newUser("Uma");
        // Another user's older post is made first, so the new post can be checked to come before
        // it in the feed.
        String older = newPost(other, "uma's earlier loop", true);
        ShareActivity screen = share().get();
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        // The player's isPlaying serves directly as the wait condition.
        waitFor("the video playing", player::isPlaying);

        // share: a chooser with the file as a content Uri of the app's provider
        binding(screen).share.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ellara.boomerang.provider", uri.getAuthority());
        // The read-grant flag lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        byte[] head = new byte[MP4.length];
        // Reading through the content resolver checks that the provider serves the file itself:
        // the first bytes must equal MP4.
        assertEquals(MP4.length, app.getContentResolver().openInputStream(uri).read(head));
        assertArrayEquals(MP4, head);

        // post as public: stored as uploading, then followed in UploadActivity
        MainActivity main = launch(2).get();
        FragmentProfileBinding profile = ReflectionHelpers.getField(fragment(main, ProfileFragment.class), "mBinding");
        // The profile page is opened and loaded before posting, since its list is expected to gain
        // the new card.
        waitFor("the profile", () -> profile.nameTV.getText().toString().equals("Tara"));
        Intent upload = post(screen, "tara's first loop", true);
        // Right after posting, the first stored entry has state 4, the user's id, public flag 1,
        // the file path and the title passed through b64.
        Boomerang entry = stored().values().iterator().next();
        assertEquals(4, entry.getState());
        assertEquals(me.id, entry.getUserId());
        assertEquals("1", entry.getIsPublic());
        assertEquals(path, entry.getVideoPath());
        assertEquals(b64("tara's first loop"), entry.getTitle());

        ActivityController<UploadActivity> uploads = Robolectric.buildActivity(UploadActivity.class).setup();
        ActivityDownloadBinding ub = ReflectionHelpers.getField(uploads.get(), "mBinding");
        RecyclerView rows = ub.recyclerView;
        waitFor("the upload row", () -> row(rows, 0) != null);
        assertEquals("tara's first loop", ((TextView) row(rows, 0).findViewById(R.id.title)).getText().toString());
        // Before the service runs, the row shows 0 %.
        assertEquals("0 %", ((TextView) row(rows, 0).findViewById(R.id.progress)).getText().toString());

        runService(upload);
        // A visible label marks the upload list as done.
        waitFor("the uploads done", () -> ub.label.getVisibility() == View.VISIBLE);
        List<Boomerang> listed = ReflectionHelpers.getField(uploads.get(), "list");
        assertEquals(100, listed.get(0).getProgress());
        // A successful upload brings progress to 100 and removes the entry from storage.
        assertTrue(stored().isEmpty());
        // the new card is first on the profile, and the post is first in the feed
        assertEquals("tara's first loop", cards(profile.recyclerView).get(0).getTitle());
        assertEquals("1", profile.totalPosts.getText().toString());
        // UploadActivity is expected to start MainActivity next with UPLOAD_NF 2, the profile
        // page; peek leaves that intent queued.
        waitFor("back to the profile page", () -> {
            Intent next = shadowOf(uploads.get()).peekNextStartedActivity();
            return next != null && next.getIntExtra("UPLOAD_NF", -1) == 2;
        });
        RecyclerView feed = feedList(launch(0).get());
        waitFor("the feed", () -> indexOf(feed, older) >= 0);
        String posted = cards(profile.recyclerView).get(0).getVideoId();
        // The new post must be in the feed and ahead of the older one.
        assertTrue(indexOf(feed, posted) >= 0 && indexOf(feed, posted) < indexOf(feed, older));
    }

    @Test
    public void privatePostOnlyOnTheProfileAndAnUnreachableServerKeepsItPending() throws Exception {
        // A private post: after the service run the storage is empty and the counter is back at 0.
        runService(post(share().get(), "just for me", false));
        waitFor("the private upload", () -> stored().isEmpty() && Constants.uploadCount == 0);
        MainActivity main = launch(2).get();
        FragmentProfileBinding profile = ReflectionHelpers.getField(fragment(main, ProfileFragment.class), "mBinding");
        waitFor("the post on the profile", () -> profile.recyclerView.getAdapter().getItemCount() == 1);
        FeedCard card = cards(profile.recyclerView).get(0);
        assertEquals("just for me", card.getTitle());
        // The post is on the owner's profile, yet publicPost for it returns null.
        assertNull(publicPost(me, card.getVideoId()));

        // no connection to the server: the video stays stored, pending
        network(uri -> UNREACHABLE);
        // With the network hook returning UNREACHABLE for any uri, the entry stays stored with
        // state 2 and reports isUploadPending.
        runService(post(share().get(), "offline loop", true));
        waitFor("the failed upload", () -> Constants.uploadCount == 0 && stored().values().iterator().next().getState() == 2);
        assertTrue(stored().values().iterator().next().isUploadPending());
    }

    @Test
    public void savedDraftShowsOnTheProfileAndOpensTheShareScreen() throws Exception {
        ShareActivity screen = share().get();
        // uploadBt saves a draft instead: it goes back to MainActivity on page 2, stores the entry
        // with state 3 and starts no service.
        binding(screen).uploadBt.performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("UPLOAD_NF", -1));
        assertEquals(3, stored().values().iterator().next().getState());
        assertNull(shadowOf(screen).getNextStartedService());

        MainActivity main = launch(2).get();
        FragmentProfileBinding profile = ReflectionHelpers.getField(fragment(main, ProfileFragment.class), "mBinding");
        waitFor("the saved videos row", () -> profile.horizontalRecyclerView.getVisibility() == View.VISIBLE);
        assertEquals(1, profile.horizontalRecyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, profile.savedVideosTV.getVisibility());
        // Tapping the draft's thumbnail is expected to reopen ShareActivity with the same path and
        // remove the draft from storage.
        row(profile.horizontalRecyclerView, 0).findViewById(R.id.videoThumb).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path, open.getStringExtra("path"));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void anUploadWhileOfflineStaysPending() throws Exception {
        // offline: the server's name cannot be looked up
        network(uri -> new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 8080)));
        // A proxy whose host cannot be resolved makes connections fail at lookup, and the result
        // is the same pending state 2 as in the unreachable case.
        runService(post(share().get(), "loop without network", true));
        waitFor("the failed upload", () -> Constants.uploadCount == 0 && !stored().isEmpty()
                && stored().values().iterator().next().getState() == 2);
        assertTrue(stored().values().iterator().next().isUploadPending());
    }

    @Test
    public void anUploadTheServerRefusesIsReportedUnsuccessful() throws Exception {
        // the session has run out on the server
        app.getSharedPreferences("my_profile_info", 0).edit().putString("access_token", "expired").commit();
        // The stored access token is replaced before posting, so the server is expected to refuse
        // the upload and UploadActivity to show Upload unsuccessful.
        Intent upload = post(share().get(), "late loop", true);
        UploadActivity uploads = Robolectric.buildActivity(UploadActivity.class).setup().get();
        ActivityDownloadBinding ub = ReflectionHelpers.getField(uploads, "mBinding");
        runService(upload);
        waitFor("the refused upload", () -> ub.label.getVisibility() == View.VISIBLE);
        assertTrue(shows(uploads.getWindow().getDecorView(), "Upload unsuccessful"));
    }

    @Test
    public void aDraftTappedAfterARemovalOpensItselfAndAClosedUploadListStopsFollowing() throws Exception {
        for (int i = 0; i < 2; i++) {
            binding(share().get()).uploadBt.performClick();
            // The short sleep keeps the two saves from happening in the same millisecond.
            Thread.sleep(5);
        }
        MainActivity main = launch(2).get();
        RecyclerView drafts = ((FragmentProfileBinding) ReflectionHelpers.getField(fragment(main, ProfileFragment.class),
                "mBinding")).horizontalRecyclerView;
        waitFor("the saved videos row", () -> drafts.getVisibility() == View.VISIBLE);
        // The adapter's private list gives the drafts in display order; the first is then removed
        // through removeVideo while the second row's view is held.
        List<Boomerang> shown = ReflectionHelpers.getField(drafts.getAdapter(), "list");
        String gone = shown.get(0).getVideoId(), kept = shown.get(1).getVideoId();
        View second = row(drafts, 1);
        ReflectionHelpers.callInstanceMethod(drafts.getAdapter(), "removeVideo",
                ReflectionHelpers.ClassParameter.from(String.class, gone));
        // The checks expect removeVideo to leave storage alone and the tap to open and remove
        // kept, the row's own draft, so gone is the only entry left.
        second.findViewById(R.id.videoThumb).performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Collections.singleton(gone), stored().keySet());

        ActivityController<UploadActivity> uploads = Robolectric.buildActivity(UploadActivity.class).setup();
        ActivityDownloadBinding ub = ReflectionHelpers.getField(uploads.get(), "mBinding");
        // UploadActivity is destroyed before a service_broadcast with upload_count 0, so with no
        // receiver left the label must stay GONE.
        uploads.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("service_broadcast").putExtra("upload_count", 0));
        idle();
        assertEquals(View.GONE, ub.label.getVisibility());
    }
}
