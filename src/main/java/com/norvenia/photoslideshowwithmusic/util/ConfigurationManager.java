/*
 * Singleton over one preferences file that reads and writes the language code. Init must run
 * before getInstance, which returns null until then, and each Init replaces the instance.
 */
package com.norvenia.photoslideshowwithmusic.util;

import android.content.Context;

/**
 * The app's saved language, in the same preferences file and key that LanguageActivity writes.
 */
public class ConfigurationManager {

    private static ConfigurationManager instance;
    private EPreferences pref;

    private ConfigurationManager(Context context) {
        pref = new EPreferences(context, "photo_slide_show_opals", Context.MODE_PRIVATE);
    }

    public static void Init(Context context) {
        instance = new ConfigurationManager(context);
    }

    public static ConfigurationManager getInstance() {
        return instance;
    }

    /*
     * Never null: "en" when nothing is saved
     */
    public String getLanguage() {
        return pref.getPreferencesStr("language", "en");
    }

    public void setLanguage(String language) {
        // Saved at once through EPreferences' commit, so a read right after sees the new code.
        pref.setPreferencesStr("language", language);
    }
}
