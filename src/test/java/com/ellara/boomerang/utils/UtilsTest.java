package com.ellara.boomerang.utils;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;

/** The file rules the boomerang steps rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void finalNameNeverNamesAnExistingVideo() throws Exception {
        // CreateRecoil and then FiltersActivity each take a name within moments: the framed output
        // must not overwrite the recoiled input ffmpeg reads.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Recoil");
        // The directory must exist before createNewFile can succeed.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // createNewFile returns false for an existing file, so each of the 20 names taken in quick
        // succession must be new.
        for (int i = 0; i < 20; i++) {
            String name = Utils.generateFinalName();
            assertTrue(name, name.endsWith(".mp4"));
            assertTrue(name, new File(dir, name).createNewFile());
        }
    }

    @Test
    public void deleteFileFromCacheTakesANameOrAnAbsolutePath() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File overlay = new File(cache, "overlay.PNG");
        // One file outside the cache is passed as an absolute path. The other is passed as a bare
        // name, which resolves inside cacheDir.
        File video = File.createTempFile("recoiled", ".mp4");
        assertTrue(overlay.createNewFile());
        Utils.deleteFileFromCache("overlay.PNG");
        Utils.deleteFileFromCache(video.getAbsolutePath());
        assertFalse(overlay.exists());
        assertFalse(video.exists());
    }
}
