/*
 * Checks the main menu under Robolectric. With enough free space reported, each button must start
 * its screen, a store page or a share. With too little space, Create Video must start nothing and
 * show a memory-full dialog.
 */
package com.norvenia.photoslideshowwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Clicks the view and returns the next started intent, or null when the click started none.
     */
    private static Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainMenuOpensEachTargetThroughTheAd() {
        // 4,000 free blocks of 4 KiB are more than 15 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 4000, 4000);
        // Built after the stats are registered, so its space check sees them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity removes the intent it returns, so each check sees only the start
        // from its own click.
        assertEquals(ListPhotoDragDropActivity.class.getName(),
                click(activity, R.id.btnCreateVideo).getComponent().getClassName());
        assertEquals(CreatedVideoList.class.getName(),
                click(activity, R.id.btnViewVideo).getComponent().getClassName());
        assertEquals(LanguageActivity.class.getName(),
                click(activity, R.id.btnLanguage).getComponent().getClassName());
        // Both the text button and the image open a market: URI with ACTION_VIEW.
        for (int id : new int[] {R.id.btnGetMore, R.id.imgGetMore}) {
            Intent getMore = click(activity, id);
            assertEquals(Intent.ACTION_VIEW, getMore.getAction());
            assertEquals("market", getMore.getData().getScheme());
        }
        Intent share = click(activity, R.id.btnShare);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the package name, so that it points at this app.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
    }

    @Test
    public void createVideoWithTooLittleSpaceShowsMemoryIsFull() {
        // 3,840 blocks of 4 KiB are exactly 15 MiB, which is not more than 15 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 5000, 3840, 3840);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Null: the space check stops the click before any activity starts.
        assertNull(click(activity, R.id.btnCreateVideo));
        assertEquals(activity.getString(R.string.memory_is_full),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
