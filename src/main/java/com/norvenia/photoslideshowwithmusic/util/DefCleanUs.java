/*
 * Maps a language index to its code. LANGS lists the valid indices 0 to 7, and any other index
 * throws ArrayIndexOutOfBoundsException.
 */
package com.norvenia.photoslideshowwithmusic.util;

/**
 * The languages LanguageActivity offers, by index, and their resource codes.
 */
public class DefCleanUs {

    public static final int[] LANGS = {0, 1, 2, 3, 4, 5, 6, 7};

    private static final String[] CODES = {"en", "fr", "hi", "ru", "ar-rAE", "zh", "es", "pt-rBR"};

    public static String getLanguageString(int lang) {
        return CODES[lang];
    }
}
