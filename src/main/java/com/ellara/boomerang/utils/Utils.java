package com.ellara.boomerang.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.TextureView;
import android.view.View;

import com.ellara.boomerang.App;
import com.ellara.boomerang.authentication.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Shared UI, image, text and file helpers.
 */
public class Utils {

    public static void showSnackbar(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds a progress dialog with the message; the caller shows it.
     */
    public static ProgressDialog createDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // The dialog cannot be dismissed with back, so the caller has to end it with
        // hideProgressDialog.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void hideProgressDialog(ProgressDialog progressDialog) {
        // This accepts null or a hidden dialog, so calling it more than once does nothing extra.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static String encodeStringToBase64(String text) {
        try {
            // NO_WRAP keeps the result on one line. UTF-8 is required on every Java platform, so
            // the catch returning the raw text is not reached.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * Inverse of encodeStringToBase64; text that isn't base64 comes back as it is.
     */
    public static String decodeBase64ToString(String encoded) {
        // Null maps to "" rather than null.
        if (encoded == null) {
            return "";
        }
        try {
            // DEFAULT also accepts input with line breaks, so NO_WRAP output decodes. Only text
            // that decode rejects comes back unchanged: a word made of base64 letters, such as
            // "test", decodes into other bytes.
            return new String(Base64.decode(encoded, Base64.DEFAULT), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return encoded;
        }
    }

    /**
     * Base64 of the bitmap as JPEG; "" when there is no bitmap.
     */
    public static String encodeImage(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha channel, so any transparency is lost. Quality is 85 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Scales and centre-crops the bitmap to exactly newWidth x newHeight; null stays null.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        // The bitmap is scaled until it covers the target, then the centre is cut out. For
        // example, 200x100 to 50x50 scales to 100x50 and crops 25 px from each side.
        return ThumbnailUtils.extractThumbnail(bitmap, newWidth, newHeight);
    }

    public static float dpToPx(float dp) {
        // This uses the system display density. For example, 16 dp at density 2.0 gives 32 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Scales the video drawn in the TextureView so it fills the screen without being stretched;
     * the part that does not fit is cropped evenly on both sides.
     */
    public static void adjustView(TextureView textureView, int videoWidth, int videoHeight, int screenWidth, int screenHeight) {
        // Before layout the view reports 0, so the screen size stands in.
        int viewWidth = textureView.getWidth() > 0 ? textureView.getWidth() : screenWidth;
        int viewHeight = textureView.getHeight() > 0 ? textureView.getHeight() : screenHeight;
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // The larger of the two ratios makes the video cover the view. For example, a view of
        // 1080x1920 and a video of 1920x1080 give ratios 0.5625 and 1.778, and 1.778 is taken.
        float scale = Math.max((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // TextureView already stretches the frame to the view, so each axis gets wanted size over
        // view size, pivoted at the centre. With the numbers above, x = 1920*1.778/1080 ≈ 3.16 and
        // y = 1.0, so the excess width is cut equally left and right.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        textureView.setTransform(matrix);
    }

    /**
     * Asks a guest to sign in; agreeing ends the guest session and opens LoginActivity.
     */
    public static void showLoginAlert(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("Please sign in to continue.")
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Constants.IS_GUEST_USER = false;
                        // LoginActivity forwards straight to MainActivity while login_state is true.
                        context.getSharedPreferences("my_profile_info", Context.MODE_PRIVATE).edit().clear().apply();
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK allows starting from a non-Activity context. CLEAR_TASK empties
                        // the task, so back cannot return to the guest screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * A file name for a new video in Pictures/Recoil that no file there has yet.
     */
    public static String generateFinalName() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Constants.FileNames.RECOIL);
        // Locale.US keeps the digits ASCII on every device. A suffix is added only while a file of
        // that name exists, for example Recoil_<stamp>_1.mp4.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String name = "Recoil_" + stamp + ".mp4";
        for (int i = 1; new File(dir, name).exists(); i++) {
            name = "Recoil_" + stamp + "_" + i + ".mp4";
        }
        return name;
    }

    /**
     * Writes the drawable to the cache as "overlay.PNG" and returns its path, or null on failure.
     */
    public static String getDrawablePath(int drawableResId) {
        Context context = App.getInstance();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
        if (bitmap == null) {
            return null;
        }
        // The name is fixed, so each call overwrites the last overlay, and any path returned
        // earlier now holds the newest drawable.
        File file = new File(context.getCacheDir(), "overlay.PNG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e, "Could not write the overlay");
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Deletes a file given by its name in the cache folder or by its absolute path.
     */
    public static boolean deleteFileFromCache(String nameOrPath) {
        if (nameOrPath == null) {
            return false;
        }
        File file = new File(nameOrPath);
        // A relative name resolves against the cache folder, while an absolute path is deleted
        // wherever it lies. A missing file gives false.
        if (!file.isAbsolute()) {
            file = new File(App.getInstance().getCacheDir(), nameOrPath);
        }
        return file.delete();
    }
}
