/*
 * Applies the platform default typefaces to a given TextView: bold for header text, regular for
 * the rest. The change holds only for that one view.
 */
package com.norvenia.photoslideshowwithmusic.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Fonts of the app's texts: the system typefaces, bold for headers.
 */
public class Utility {

    public static void setHeaderFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }
}
