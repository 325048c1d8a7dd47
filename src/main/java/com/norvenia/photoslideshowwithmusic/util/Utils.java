/*
 * Holds the path of the app's output folder and formats a playback time given in milliseconds as
 * text.
 */
package com.norvenia.photoslideshowwithmusic.util;

import android.os.Environment;

import java.util.Locale;

public class Utils {

    /**
     * Folder of the videos the app makes, in external storage.
     */
    public static final String project_dir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/PhotoSlideShow";

    /*
     * "m:ss", or "h:mm:ss" from one hour
     */
    public static String milliSecondsToTimer(long milliseconds) {
        // Integer division drops the milliseconds: 3725000 gives 3725 s, shown as 1:02:05, and
        // 1862500 gives 31:02.
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
