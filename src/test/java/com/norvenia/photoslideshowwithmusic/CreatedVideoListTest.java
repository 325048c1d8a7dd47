/*
 * Checks, under Robolectric, the screen that lists the app's videos. Each test fills or empties
 * Utils.project_dir on disk and opens CreatedVideoList. It then drives the grid and the dialogs a
 * long press opens, checking the intents started and the files deleted.
 */
package com.norvenia.photoslideshowwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvenia.photoslideshowwithmusic.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CreatedVideoListTest {

    private final File folder = new File(Utils.project_dir);

    /**
     * Runs before each test so that every test starts with no output folder; delete on the folder
     * works only once the files in it are gone.
     */
    @Before
    public void emptyFolder() {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private GridView open() {
        // setup takes the activity through create, start, resume and visible. Idling the main
        // looper then lets any work it posted run before the grid is read.
        CreatedVideoList activity = Robolectric.buildActivity(CreatedVideoList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.gvAllVideo);
    }

    /*
     * Long-presses the cell at position, then picks the menu item id
     */
    private static void menu(GridView grid, int position, int id) {
        // Calls the long-press listener directly with the cell's view, then clicks the menu row in
        // the dialog it opened.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressViewsSharesAndDeletesAVideo() throws Exception {
        folder.mkdirs();
        write(new File(folder, "one.mp4"), 3000);
        write(new File(folder, "two.MP4"), 5000);
        write(new File(folder, "notes.txt"), 10);
        GridView grid = open();
        // Two, not three: .mp4 matches in any case, and the text file is left out.
        assertEquals(2, grid.getCount());
        // The first cell's path is read rather than assumed, so the test does not depend on the
        // grid's order.
        File video = new File((String) grid.getItemAtPosition(0));
        CreatedVideoList activity = (CreatedVideoList) grid.getContext();

        menu(grid, 0, R.id.rlViewVideo);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(video), view.getData());
        assertEquals("video/*", view.getType());

        menu(grid, 0, R.id.rlShareVideo);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cancel runs first, so the same video is still there to delete in the second pass.
        for (int button : new int[] {R.id.btn_cancel, R.id.btn_delete}) {
            menu(grid, 0, R.id.rlDeleteVideo);
            Dialog delete = ShadowDialog.getLatestDialog();
            assertEquals(video.getName(), ((TextView) delete.findViewById(R.id.tv_file_name)).getText().toString());
            assertEquals(Formatter.formatShortFileSize(activity, video.length()),
                    ((TextView) delete.findViewById(R.id.tv_file_size)).getText().toString());
            delete.findViewById(button).performClick();
            assertEquals(button == R.id.btn_cancel, video.exists());
            // Cancel leaves both cells; delete removes the file and its cell.
            assertEquals(button == R.id.btn_cancel ? 2 : 1, grid.getCount());
        }
        assertFalse(video.getPath().equals(grid.getItemAtPosition(0)));
    }

    @Test
    public void aMissingFolderGivesAnEmptyGrid() {
        // The folder was removed before this test, so opening shows nothing yet creates the
        // folder; opening again still shows nothing.
        assertEquals(0, open().getCount());
        assertTrue(folder.isDirectory());
        assertEquals(0, open().getCount());
    }
}
