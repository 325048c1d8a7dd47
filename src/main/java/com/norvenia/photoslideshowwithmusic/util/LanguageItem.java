/*
 * Plain holder; LanguageAdapter shows its language field as the row text.
 */
package com.norvenia.photoslideshowwithmusic.util;

/**
 * One row of the language list.
 */
public class LanguageItem {

    public String language;
    public String keyLang;
    public boolean selected;
}
