/*
 * Writes bitmaps to, and reads them back from, the app cache directory by file name. Both methods
 * find the directory through the Context stored in CrossAds.
 */
package com.ellara.crossads.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellara.crossads.CrossAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapHelper {

    public static String saveBitmapToCache(Bitmap bmp, String filename) {
        File file;
        String imagePath = "";

        String cacheDir = CrossAds.getContext().getCacheDir().toString();
        file = new File(cacheDir, filename);

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect. On IOException the method
            // returns the empty path.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.close();

            // The path is built only after the stream closes, so a non-empty result means the
            // write finished.
            imagePath = cacheDir + File.separator + filename;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    public static Bitmap getBitmapFromCache(String filename) {
        Bitmap bitmap = null;
        String cacheDir = CrossAds.getContext().getCacheDir().toString();

        File imageFile = new File(cacheDir, filename);
        // Returns null when the file is absent or BitmapFactory cannot decode it.
        if (imageFile.exists()) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), bmOptions);
            return bitmap;
        }
        return null;
    }
}
