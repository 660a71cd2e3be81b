/*
 * Robolectric tests of FiltersActivity playing a short clip through a shadowed MediaPlayer, with
 * the GL renderer callbacks driven by hand. open builds the clip and the intent extras, launches
 * the screen, and waits until playback runs. The panel, sound and order controls are clicked and
 * checked by visibility, drawable ids and saved options. loopIt starts recording, and recorded
 * then hands a made clip to onRecordingCompleted and waits for ShareActivity with the finished
 * boomerang, whose audio, pixels and length are inspected. stopRecorder resets the Recorder
 * singleton after every test.
 */
package com.ellara.boomerang.preview.filters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ellara.boomerang.R;
import com.ellara.boomerang.share.ShareActivity;
import com.ellara.boomerang.utils.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;

import static com.ellara.boomerang.MediaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filters screen on a clip in cacheDir/temp2SecVideo.mp4, and the boomerang that
 * CreateRecoil makes from the recorded filtered_vid.mp4 with the machine's ffmpeg and mp4parser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = FiltersTest.TrackPlayer.class)
public class FiltersTest {

    /** The device's player, which also tells the clip's tracks (Robolectric's tells none). */
    @Implements(MediaPlayer.class)
    public static class TrackPlayer extends ShadowMediaPlayer {
        /**
         * Static because Robolectric creates the shadow instances itself; open sets it before
         * launch so the reported tracks match the clip.
         */
        static boolean withSound;

        @Implementation
        protected MediaPlayer.TrackInfo[] getTrackInfo() {
            // A video track is always reported; an audio track is added only when withSound is
            // set, which is how the screen learns whether the clip has sound.
            MediaPlayer.TrackInfo video = track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
            return withSound ? new MediaPlayer.TrackInfo[]{video, track(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)}
                    : new MediaPlayer.TrackInfo[]{video};
        }

        /**
         * TrackInfo's constructor is not public, so it is called by reflection with the track type
         * and an empty MediaFormat.
         */
        private static MediaPlayer.TrackInfo track(int type) {
            return ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class,
                    ClassParameter.from(int.class, type), ClassParameter.from(MediaFormat.class, new MediaFormat()));
        }
    }

    /**
     * Captured by the create listener in open, so assertions can read the shadow's volume and
     * playing state.
     */
    private MediaPlayer player;
    private FiltersActivity screen;
    private ActivityController<FiltersActivity> controller;

    /** Opens the screen as TrimActivity does and brings up its GL surface, which starts playback. */
    private void open(boolean withSound) throws Exception {
        TrackPlayer.withSound = withSound;
        File clip = makeClip(new File(app().getCacheDir(), "temp2SecVideo.mp4"), 320, 240, 2, withSound);
        // MediaInfo(2000, 0) gives the clip a 2000 ms duration and no preparation delay, matching
        // the vidLength extra.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            player = p;
            // The shadow's private size fields are set so the player reports 320 by 240, the same
            // as the intent extras.
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        // The output folder under Pictures must exist; failedWriteOpensNoShareScreen deletes it to
        // force a write failure.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil").mkdirs();
        Intent intent = new Intent(app(), FiltersActivity.class).putExtra("vidWidth", 320).putExtra("vidHeight", 240)
                .putExtra("vidLength", 2000L).putExtra("vidEncoding", "video/mp4").putExtra("vidAudio", withSound);
        controller = Robolectric.buildActivity(FiltersActivity.class, intent).setup();
        screen = controller.get();

        // No GL thread runs under Robolectric, so the renderer is pulled out by reflection and its
        // callbacks are called directly with null GL objects.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(screen.findViewById(R.id.mVideoSurfaceView), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);
        renderer.onDrawFrame(null);
        // Idling 300 ms lets the posted playback start run before isPlaying is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(player.isPlaying());
    }

    private View v(int id) {
        return screen.findViewById(id);
    }

    /**
     * Compares icons by the drawable resource they were created from, not by pixels.
     */
    private static int icon(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /**
     * The 50 ms idle lets work posted by the click run before the next assertion.
     */
    private void click(int id) {
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The click goes to the container's first child, which carries the listener.
     */
    private void loopIt() {
        ((ViewGroup) v(R.id.loop_it_btn)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(Recorder.getInstance(null).isRecording());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Recording mutes the preview, so left volume drops to 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
    }

    /** What the Recorder reports once the filtered pass is encoded: here a clip made by ffmpeg. */
    private File recorded() throws Exception {
        // The filtered clip is made silent, so any audio in the result must come from the original
        // clip.
        File filtered = makeClip(new File(app().getCacheDir(), "filtered_vid.mp4"), 320, 240, 2, false);
        screen.onRecordingCompleted(filtered.getAbsolutePath());
        // The result must land in Pictures/Recoil and last 10 s within 0.5 s, that is 9.5 to 10.5
        // s.
        File result = new File(waitForStart(ShareActivity.class, 180000).getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil"),
                result.getParentFile());
        assertEquals(10.0, duration(result), 0.5);
        assertTrue(screen.isFinishing());
        return result;
    }

    @After
    public void stopRecorder() {
        // The Recorder is a singleton, so it is cleared after each test to keep one test's
        // recording state out of the next.
        Recorder recorder = Recorder.getInstance(null);
        if (recorder != null) recorder.setNull();
    }

    /**
     * Checks each panel's open and close state, marks the chosen filter tile, overlays a frame,
     * and toggles sound; the boomerang then keeps audio and has the frame burned in.
     */
    @Test
    public void panelsSoundLoopItAndFramedBoomerangWithSound() throws Exception {
        open(true);
        // sound found: the button shows it on
        assertEquals(R.drawable.ic_audio_active, icon(v(R.id.sound_bt)));

        // filters panel: opens, marks the chosen tile, closes
        click(R.id.filter_bt);
        assertEquals(View.VISIBLE, v(R.id.filters).getVisibility());
        assertEquals(R.drawable.ic_edit_active, icon(v(R.id.filter_bt)));
        click(R.id.f3);
        int red = screen.getResources().getColor(android.R.color.holo_red_dark);
        // The chosen tile's parent turns holo_red_dark, while an unchosen one stays at color 0.
        assertEquals(red, ((ColorDrawable) ((View) v(R.id.f3).getParent()).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) ((View) v(R.id.f1).getParent()).getBackground()).getColor());
        click(R.id.filter_bt);
        assertEquals(View.GONE, v(R.id.filters).getVisibility());

        // order panel
        click(R.id.order_bt);
        assertEquals(View.VISIBLE, v(R.id.order_layout).getVisibility());
        assertEquals(R.drawable.ic_order_active, icon(v(R.id.order_bt)));
        click(R.id.order_bt);
        assertEquals(View.GONE, v(R.id.order_layout).getVisibility());

        // frames panel: the landscape clip gets "No Frame" and three frames; picking one overlays it
        click(R.id.frame_bt);
        RecyclerView frames = (RecyclerView) v(R.id.framesRecyclerView);
        assertEquals(View.VISIBLE, frames.getVisibility());
        // Four entries: "No Frame" plus three frames offered for the landscape clip.
        assertEquals(4, frames.getAdapter().getItemCount());
        // The list creates its child views only after measure and layout, so it is laid out at
        // 1000 by 200 before child 1, the first real frame, is clicked.
        frames.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 1000, 200);
        frames.getChildAt(1).findViewById(R.id.frame).performClick();
        assertEquals(View.VISIBLE, v(R.id.frame_overlay).getVisibility());
        click(R.id.frame_bt);
        assertEquals(View.GONE, frames.getVisibility());

        // mute and sound again
        click(R.id.sound_bt);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.ic_audio, icon(v(R.id.sound_bt)));
        click(R.id.sound_bt);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        // Unmuting restores volume 1 and saves keep_audio as true.
        assertTrue(screen.getSharedPreferences("saved_options", Context.MODE_PRIVATE).getBoolean("keep_audio", false));

        loopIt();
        File boomerang = recorded();
        assertTrue(hasAudio(boomerang));
        // Frame 1 (red border) is burned into every picture
        int[] corner = pixel(boomerang, 4, 4);
        // Pixel (4, 4) sits in the frame border: red above 180 and green and blue below 120 mean
        // the overlay was drawn in.
        assertTrue(corner[0] > 180 && corner[1] < 120 && corner[2] < 120);
        // The overlay image written to the cache must be removed once the boomerang is done.
        assertFalse(new File(app().getCacheDir(), "overlay.PNG").exists());
    }

    /**
     * Muting and choosing the forward-first order saves sequence_rfrf as false and produces a
     * boomerang with no audio track.
     */
    @Test
    public void mutedForwardFirstBoomerangWithoutFrame() throws Exception {
        open(true);
        click(R.id.sound_bt);
        click(R.id.order_bt);
        click(R.id.frfr_rb);
        loopIt();
        assertFalse(screen.getSharedPreferences("saved_options", Context.MODE_PRIVATE).getBoolean("sequence_rfrf", true));
        assertFalse(hasAudio(recorded()));
    }

    @Test
    public void failedWriteOpensNoShareScreen() throws Exception {
        open(false);
        // delete returns true only for an existing empty folder, so the write into it afterwards
        // fails.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil").delete());
        loopIt();
        screen.onRecordingCompleted(makeClip(new File(app().getCacheDir(), "filtered_vid.mp4"), 320, 240, 2, false)
                .getAbsolutePath());
        // Polls up to 2400 times with 50 ms sleeps, roughly 120 s, until the progress dialog
        // closes.
        for (int i = 0; i < 2400 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed write no ShareActivity may have been started.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void backgroundPausesPlaybackAndReturnResumesIt() throws Exception {
        open(true);
        // Pausing the activity must stop the player.
        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        // the resumed GL surface is created again, which starts the clip
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(v(R.id.mVideoSurfaceView), "mRenderer");
        // Playback restarts only when the surface is created again, so the callback is fired by
        // hand after resume.
        renderer.onSurfaceCreated(null, null);
        assertTrue(player.isPlaying());
    }

    /**
     * With only a video track reported, tapping sound shows a toast instead of toggling.
     */
    @Test
    public void clipWithoutSoundSaysSo() throws Exception {
        open(false);
        click(R.id.sound_bt);
        assertEquals("This video does not have any audio.", ShadowToast.getTextOfLatestToast());
    }
}
