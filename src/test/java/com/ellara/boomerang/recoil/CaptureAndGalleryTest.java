/*
 * Drives MainActivity's camera page under Robolectric through three flows. The first covers
 * preview, flash, camera switch and a two-second capture that hands off to FiltersActivity. The
 * second removes the page and then sends the tutorial broadcast. The third picks from the gallery,
 * refuses a non-video, opens TrimActivity and cuts a two-second clip that reaches FiltersActivity.
 * openCameraPage runs before each test and sets main and page, and the view and preview helpers
 * read from page, so they depend on it. Gallery and Gallery.uri serve local files as content Uris,
 * and the type getType reports for each one decides whether a pick is accepted.
 */
package com.ellara.boomerang.recoil;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;
import com.ellara.boomerang.preview.filters.FiltersActivity;
import com.ellara.boomerang.trim.TrimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import static com.ellara.boomerang.MediaTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Camera page of MainActivity: capture with the camera, and pick, trim and
 * pass on a gallery video. Camera and recorder are Robolectric's; ffmpeg runs for real.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CaptureAndGalleryTest {

    /** The gallery: its files are content Uris with a type from their extension. */
    public static class Gallery extends ContentProvider {

        /**
         * Builds a Uri under the test.gallery authority from the file's name alone. It then
         * registers a fresh FileInputStream for it on the shadow resolver, so opening that Uri
         * reads the file's bytes.
         */
        static Uri uri(File file) throws Exception {
            Uri uri = Uri.parse("content://test.gallery/" + file.getName());
            shadowOf(app().getContentResolver()).registerInputStream(uri, new FileInputStream(file));
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The type comes only from the name's suffix: "holiday.mp4" gives video/mp4, while
            // "photo.png", or any other name, gives image/png, which is what makes the page refuse
            // the photo.
            return uri.getLastPathSegment().endsWith(".mp4") ? "video/mp4" : "image/png";
        }

        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Both fields are set in openCameraPage; page stays null if no RecoilFragment is attached, and
     * then every view() call throws.
     */
    private MainActivity main;
    private RecoilFragment page;

    @Before
    public void openCameraPage() {
        // Granted before the activity is built, because setup() runs its whole lifecycle at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera id 0 faces back at 90 degrees and id 1 faces front at 270; later asserts check
        // the 90 from the back camera and that id 1 opens after the switch.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Both 720p profiles match except the frame rate, 30 for camera 0 and 24 for camera 1, so
        // the recorder's frame rate shows which camera's profile a capture used.
        for (int cam = 0; cam < 2; cam++) {
            ShadowCamcorderProfile.addProfile(cam, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                    30, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    8000000, cam == 0 ? 30 : 24, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        // Seeds a signed-in guest profile in my_profile_info; commit() writes synchronously, so
        // the values exist before the activity is built.
        app().getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit()
                .putBoolean("is_guest", true).putBoolean("login_state", true).putString("user_id", "-1")
                .putString("display_name", "Guest user").putString("access_token", "GUEST_ACCESS_TOKEN").commit();

        // The launch carries UPLOAD_NF=1 and in_session=true, after which the pager is expected to
        // sit on item 1, the camera page.
        Intent intent = new Intent(app(), MainActivity.class).putExtra("UPLOAD_NF", 1).putExtra("in_session", true);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        assertEquals(1, main.mViewPager.getCurrentItem());
        // Picks the fragment by type among those attached; if several matched, the last one would
        // win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecoilFragment) page = (RecoilFragment) f;
        }
    }

    private View view(int id) {
        return page.getView().findViewById(id);
    }

    /**
     * The camera_preview frame must hold exactly one child; calling this again after a switch
     * returns whatever preview is there now.
     */
    private CameraPreview preview() {
        FrameLayout holder = (FrameLayout) view(R.id.camera_preview);
        assertEquals(1, holder.getChildCount());
        return (CameraPreview) holder.getChildAt(0);
    }

    /**
     * Compares icons by the R.drawable id the ImageView's drawable was created from, read through
     * the drawable's shadow.
     */
    private static int iconOf(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void previewFlashSwitchAndCaptureOpenFilters() {
        // the preview shows the camera once its surface exists
        CameraPreview preview = preview();
        // The Camera the preview opened, read from its private mCamera field by reflection.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        SurfaceHolder holder = preview.getHolder();
        // Calls surfaceCreated on each registered callback by hand, in place of the system
        // creating a surface, so the preview can start.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        // 90 is the back camera's orientation from setup.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());

        // flash: off -> torch shows the "off" icon, and back
        camera.getParameters().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        // Starting from FLASH_MODE_OFF, the first click turns on torch and shows ic_flash_off; the
        // second click brings back ic_flash_on.
        view(R.id.change_flash).performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, iconOf(view(R.id.change_flash)));
        view(R.id.change_flash).performClick();
        assertEquals(R.drawable.ic_flash_on, iconOf(view(R.id.change_flash)));

        // switch: the back camera is released and the front one previews
        view(R.id.change_cam).performClick();
        // After the switch, the back Camera is released, id 1 is the last opened, and preview()
        // returns a different CameraPreview.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertNotSame(preview, preview());

        // capture: recording message, two-second recorder into temp2SecVideo.mp4
        view(R.id.capture_bt).performClick();
        idle();
        assertEquals("Stop", ((Button) view(R.id.capture_bt)).getText().toString());
        assertEquals(View.GONE, view(R.id.change_cam).getVisibility());
        assertTrue(view(R.id.dot).getAnimation() != null);
        // The recorder is reached through page.presenter.model.mMediaRecorder by reflection, so
        // renaming any of these fields breaks this test.
        MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(page, "presenter"), "model"), "mMediaRecorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        assertEquals(2000, shadowRecorder.getMaxDuration());
        // 24 fps proves the capture used camera 1's profile and not camera 0's 30.
        assertEquals(24, shadowRecorder.getVideoFrameRate()); // the front camera's own profile
        assertEquals(new File(app().getCacheDir(), "temp2SecVideo.mp4").getAbsolutePath(), shadowRecorder.getOutputPath());

        // the recorder reports its two-second limit: the filters screen opens
        shadowRecorder.getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void closedCameraPageNoLongerHearsTheTutorialBroadcast() {
        View tutorial = view(R.id.tutorial);
        tutorial.setVisibility(View.VISIBLE); // as on a first run
        // commitNow removes the page synchronously, so the broadcast below is sent after removal.
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // sendBroadcastSync delivers on this thread at once; the view staying VISIBLE shows that
        // no receiver of the removed page changed it.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("tutorial_broadcast"));
        assertEquals(View.VISIBLE, tutorial.getVisibility());
    }

    @Test
    public void galleryRefusesNonVideoAndTrimsTwoSeconds() throws Exception {
        File dir = Files.createTempDirectory("gallery").toFile();
        File photo = new File(dir, "photo.png");
        // Three arbitrary bytes: the photo is refused by its reported type alone, never by its
        // content.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The clip is expected later to be 320x240 with audio and four seconds long.
        Uri video = Gallery.uri(makeClip(new File(dir, "holiday.mp4"), 320, 240, 4, true));
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");

        // a picked file that is not a video is refused
        view(R.id.gallery_bt).performClick();
        // The gallery button starts a chooser for result, and the actual pick intent is wrapped in
        // its EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The result is delivered to the chooser intent; the photo's image/png type must raise the
        // toast and leave main running.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Gallery.uri(photo)));
        assertEquals("You can only select videos", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // a video opens the trim screen with its content Uri
        view(R.id.gallery_bt).performClick();
        chooser = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(video));
        Intent trimIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), trimIntent.getComponent().getClassName());
        // TrimActivity receives the picked content Uri itself under "path".
        assertEquals(video, trimIntent.getParcelableExtra("path"));

        // trim: the bar chooses the start within the four seconds; the cut is two seconds
        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, trimIntent).setup().get();
        SeekBar bar = trim.findViewById(R.id.seek_bar);
        // For a 4-second clip and a 2-second cut, the start can range from 0 to 2000 ms; progress
        // 1500 gives 1.5 s to 3.5 s.
        assertEquals(2000, bar.getMax());
        bar.setProgress(1500);
        assertEquals("1.5 s - 3.5 s", ((android.widget.TextView) trim.findViewById(R.id.range_text)).getText().toString());
        trim.findViewById(R.id.trim_bt).performClick();
        // The cut runs ffmpeg for real, so the test allows up to 60000 ms for FiltersActivity to
        // start.
        Intent filters = waitForStart(FiltersActivity.class, 60000);

        // The trimmed clip is written under the same cache name, temp2SecVideo.mp4, that the
        // camera capture records to.
        File clip = new File(app().getCacheDir(), "temp2SecVideo.mp4");
        // Two seconds within 0.1 s, with the 320x240 source size kept; the extras below must
        // repeat the size, the audio flag and video/mp4.
        assertEquals(2.0, duration(clip), 0.1);
        assertEquals("320x240", size(clip));
        assertEquals(320, filters.getIntExtra("vidWidth", 0));
        assertEquals(240, filters.getIntExtra("vidHeight", 0));
        assertTrue(filters.getBooleanExtra("vidAudio", false));
        assertEquals("video/mp4", filters.getStringExtra("vidEncoding"));
        assertTrue(trim.isFinishing());
    }
}
