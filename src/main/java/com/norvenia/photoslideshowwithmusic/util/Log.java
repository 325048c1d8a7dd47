/*
 * Passes info messages to android.util.Log with tag and text unchanged.
 */
package com.norvenia.photoslideshowwithmusic.util;

/**
 * The app's log, handed on to android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
