/*
 * Wraps one named SharedPreferences file opened in the given mode, reading strings with a default
 * and writing them one key at a time.
 */
package com.norvenia.photoslideshowwithmusic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one SharedPreferences file.
 */
public class EPreferences {

    private SharedPreferences preferences;

    public EPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public String getPreferencesStr(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setPreferencesStr(String key, String value) {
        // commit finishes the write before returning.
        preferences.edit().putString(key, value).commit();
    }
}
