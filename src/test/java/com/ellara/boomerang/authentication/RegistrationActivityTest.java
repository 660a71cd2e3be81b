/*
 * Drives RegistrationActivity through its form and checks the outcome against a live server. A
 * successful sign-up opens MainActivity and fills "my_profile_info"; a refusal stays on the screen
 * with a snackbar. The photo path is followed end to end: storage permission, the picker intent, a
 * PNG served for the picked content Uri, the 200×200 preview, and the stored photo downloaded
 * again from the profile's URL. Native graphics mode gives real bitmaps, so pixels can be read.
 */
package com.ellara.boomerang.authentication;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.ellara.boomerang.MainActivity;
import com.ellara.boomerang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

import static com.ellara.boomerang.authentication.SignInScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, with and without a photo from the picker, and the refusals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationActivityTest {

    /**
     * Builds a new activity and types all four fields; empty strings leave a field blank.
     */
    private RegistrationActivity fill(String email, String name, String password, String confirm) {
        RegistrationActivity a = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(a, R.id.emailET, email);
        type(a, R.id.usernameET, name);
        type(a, R.id.passwordET, password);
        type(a, R.id.confirmPasswordET, confirm);
        return a;
    }

    /**
     * Passes only after MainActivity starts and login_state is true. It waits up to 20 s of real
     * time for the server's reply.
     */
    private void signUpOpensMain(Activity a) {
        click(a, R.id.signUpBtn);
        waitUntil("MainActivity", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(profile().getBoolean("login_state", false));
    }

    @Test
    public void signUpWithoutPhotoOpensMainSignedInAsTheNewUser() {
        String email = uniqueEmail("cy");
        signUpOpensMain(fill(email, "Cy Ng", "secret12", "secret12"));
        assertEquals(email, profile().getString("email", null));
        assertEquals("Cy Ng", profile().getString("display_name", null));
        assertEquals("local", profile().getString("user_type", null));
        // Without a photo the profile stores an empty string; a missing key would return the null
        // default here.
        assertEquals("", profile().getString("profile_photo", null));
    }

    @Test
    public void signUpWithPickedPhotoSendsItAndTheServerKeepsIt() throws Exception {
        // Granted before the tap, so the picker opens straight away instead of the permission
        // question.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RegistrationActivity a = fill(uniqueEmail("di"), "Di", "secret12", "secret12");
        click(a, R.id.choosePicture);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A solid green 640×480 image, so any pixel of the scaled preview must also be green.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these PNG bytes for the Uri that the picker result hands
        // back to the activity.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // The preview is 200×200, scaled here from 640×480, and its centre pixel at 100,100 is
        // checked.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.choosePicture)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(200, shown.getHeight());
        assertEquals(Color.GREEN, shown.getPixel(100, 100));

        signUpOpensMain(a);
        String url = profile().getString("profile_photo", "");
        assertTrue(url, url.startsWith("http"));
        // The stored file starts with FF D8, so a JPEG is kept although a PNG was picked.
        byte[] stored = read(new URL(url).openStream());
        assertEquals(0xFF, stored[0] & 0xFF); // a JPEG
        assertEquals(0xD8, stored[1] & 0xFF);
    }

    @Test
    public void mismatchedPasswordsAndTakenEmailAreRefused() throws Exception {
        String email = uniqueEmail("ed");
        register(email, "secret12", "Ed");
        // The passwords differ only in the last character and the e-mail is new, so only the
        // mismatch can cause this refusal.
        RegistrationActivity a = fill(uniqueEmail("ed2"), "Ed", "secret12", "secret13");
        click(a, R.id.signUpBtn);
        expectSnackbar(a, "Passwords do not match");

        // The second attempt fixes the confirmation and reuses the registered address, leaving the
        // taken e-mail as the only reason to refuse.
        type(a, R.id.emailET, email);
        type(a, R.id.confirmPasswordET, "secret12");
        click(a, R.id.signUpBtn);
        expectSnackbar(a, "Login Failed: This email is already registered");
        assertNull(nextStarted(a));
        assertFalse(profile().getBoolean("login_state", false));
    }

    @Test
    public void thePickerWaitsForStoragePermission() {
        RegistrationActivity a = fill("", "", "", "");
        click(a, R.id.choosePicture);
        // Without the permission, the first thing started is the permission request, not the
        // picker.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult(); // the system's question
        assertFalse("no picker before the permission", Intent.ACTION_PICK.equals(started.intent.getAction()));
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // A denial is fed straight into the callback, as the system would deliver it.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        expectSnackbar(a, "Grant permission to access storage");

        // granted later (e.g. in the system settings): the next tap opens the picker
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.choosePicture);
        // This tap opens the picker directly because the app now holds the permission.
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }
}
