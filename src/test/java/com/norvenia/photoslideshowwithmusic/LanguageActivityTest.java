/*
 * Checks the language screen under Robolectric. Each test saves Russian in the app's preferences
 * file, opens LanguageActivity, checks that Russian is ticked, then ticks French. Confirming with
 * Done must save French and restart MainActivity in it; going back must save nothing.
 */
package com.norvenia.photoslideshowwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.norvenia.photoslideshowwithmusic.util.ConfigurationManager;
import com.norvenia.photoslideshowwithmusic.util.EPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * Same file and key that ConfigurationManager uses, so the test can seed and read the saved
     * language directly.
     */
    private EPreferences pref = new EPreferences(RuntimeEnvironment.getApplication(), "photo_slide_show_opals",
            Context.MODE_PRIVATE);

    /*
     * Opens the screen with Russian saved, checks it, then picks French
     */
    private LanguageActivity pickFrench() {
        // Saved before the screen is built, so the screen reads it at creation.
        pref.setPreferencesStr("language", "ru");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.language_list);
        // Eight rows, one per DefCleanUs code; in that order, row 3 is ru and row 1 is fr.
        assertEquals(8, list.getCount());
        assertEquals(1, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(3));

        list.performItemClick(list.getChildAt(1), 1, 1);
        // Still one checked row: the list allows a single choice.
        assertEquals(1, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(1));
        return activity;
    }

    @Test
    public void doneSavesTheChosenLanguageAndRestartsMainInIt() {
        LanguageActivity activity = pickFrench();
        activity.findViewById(R.id.btnDone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("fr", pref.getPreferencesStr("language", ""));
        // By now ConfigurationManager has been set up and reads the same file, so it also returns
        // the new code.
        assertEquals("fr", ConfigurationManager.getInstance().getLanguage());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Exactly CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        assertTrue(activity.isFinishing());

        // A new MainActivity built from the restart intent shows French strings, so the saved code
        // takes effect on creation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Créer une vidéo", ((Button) main.findViewById(R.id.btnCreateVideo)).getText().toString());
        assertEquals("Partager", ((Button) main.findViewById(R.id.btnShare)).getText().toString());
    }

    @Test
    public void backLeavesWithoutSaving() {
        LanguageActivity activity = pickFrench();
        activity.onBackPressed();

        assertEquals("ru", pref.getPreferencesStr("language", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
