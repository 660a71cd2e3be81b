/*
 * Builds a gallery pick intent for images and turns the returned content URI into a bitmap in two
 * passes: one reads only the picture's size, the second decodes it sampled down by powers of two.
 */
package com.ellara.boomerang.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Opens the gallery for a picture and decodes the picked one.
 */
public class ImagePicker {

    /** Longest side the decoded picture is sampled down to. */
    private static final int MAX_SIDE = 1024;

    public static Intent getPickImageIntent(Context context) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");
        return pickIntent;
    }

    /**
     * Returns the picked picture, or null when nothing was picked or it can't be decoded.
     */
    public static Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent) {
        // A cancelled pick or a result without a URI yields null before any stream is opened.
        if (resultCode != Activity.RESULT_OK || imageReturnedIntent == null || imageReturnedIntent.getData() == null) {
            return null;
        }
        Uri selectedImage = imageReturnedIntent.getData();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
            // returned.
            decode(context, selectedImage, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Doubles the sample size while halving again would still leave at least MAX_SIDE: a
            // 4000x3000 picture stops at 2 and decodes to 2000x1500; if the size could not be
            // read, outWidth is -1 and the size stays 1.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            return decode(context, selectedImage, options);
        } catch (IOException | SecurityException e) {
            Timber.e(e, "Could not read the picked image");
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }
}
