/*
 * Reads the screensaver preferences and lists its image files. The screensaver counts as enabled
 * only when its switch is on and at least one image is present. The delay and duration are stored
 * in seconds and returned in milliseconds.
 */
package com.dranotro.utils.ext.screensaver;

import android.content.Context;
import android.os.Environment;

import com.dranotro.utils.LibUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class ScreensaverUtils {

    public static final String KEY_SCREENSAVER = "com.dranotro.tablet.SCREENSAVER";
    public static final String KEY_SCREENSAVER_DELAY = "com.dranotro.tablet.SCREENSAVER_DELAY";
    public static final String KEY_SCREENSAVER_DURATION = "com.dranotro.tablet.SCREENSAVER_DURATION";

    private ScreensaverUtils() {
    }

    public static boolean isScreensaverEnabled(Context c) {
        return getScreensaver(c) && hasScreensaverImages();
    }

    public static boolean getScreensaver(Context c) {
        return LibUtils.getPreferences(c).getBoolean(KEY_SCREENSAVER, false);
    }

    public static int getScreensaverDelay(Context c) {
        // A stored value of 30 gives 30000 ms; with nothing stored, the result is 60000.
        return LibUtils.getPreferences(c).getInt(KEY_SCREENSAVER_DELAY, 60) * 1000;
    }

    public static int getScreensaverDuration(Context c) {
        return LibUtils.getPreferences(c).getInt(KEY_SCREENSAVER_DURATION, 20) * 1000;
    }

    public static boolean hasScreensaverImages() {
        File[] images = getScreensaverImages();
        // listFiles returns null when the folder cannot be listed, which counts as having no
        // images.
        return (images != null && images.length > 0);
    }

    public static File[] getScreensaverImages() {
        return getScreensaverDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The test is case-sensitive and has no dot, so "photo.JPG" is skipped while any
                // name ending in "png" matches.
                return (filename.endsWith("jpg") || filename.endsWith("jpeg") || filename.endsWith("png"));
            }
        });
    }

    /**
     * Pictures/Dranotro on external storage, created if missing.
     */
    public static File getScreensaverDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File screensaverDir = new File(dir, "Dranotro");
        if (!screensaverDir.exists()) {
            screensaverDir.mkdirs();
        }
        return screensaverDir;
    }
}
