/*
 * Checks the photo list under Robolectric. One test writes solid-colour photos into the public
 * Pictures and DCIM folders and checks which are listed and in what order. It drags one row onto
 * another, makes a video and decodes it with jcodec to check each frame's timing and colour. The
 * other test checks that an empty list makes no video.
 */
package com.norvenia.photoslideshowwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.widget.ListView;

import com.norvenia.photoslideshowwithmusic.util.Utils;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListPhotoDragDropActivityTest {

    /**
     * Writes a 40 by 30 PNG of one colour, whatever the file's extension says; missing folders are
     * made first.
     */
    private static void writePhoto(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static int videoCount() {
        // Counts only .mp4 files; a missing folder lists as null and counts as zero.
        String[] names = new File(Utils.project_dir).list((dir, name) -> name.endsWith(".mp4"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void listsReordersAndMakesTheVideoInThatOrder() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        writePhoto(new File(pictures, "a.png"), Color.RED);
        writePhoto(new File(pictures, "b.JPG"), Color.GREEN);
        writePhoto(new File(pictures, "notes.txt"), Color.BLACK);
        writePhoto(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera/c.jpeg"), Color.BLUE);
        // Videos may already be in the folder, so the later count is compared to this one.
        int videosBefore = videoCount();
        ListPhotoDragDropActivity activity = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lvPhoto);
        // Three rows: notes.txt is skipped by its name, and c.jpeg is found in a DCIM subfolder.
        assertEquals(3, list.getCount());

        // Pick up the red photo and drop it on the last row.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            list.getChildAt(2).dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, 0, null, null,
                    null, null, false));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // replaceAll strips everything up to the last slash, leaving the file name; the red photo
        // now sits last.
        assertEquals("b.JPG", list.getItemAtPosition(0).toString().replaceAll(".*/", ""));
        assertEquals("c.jpeg", list.getItemAtPosition(1).toString().replaceAll(".*/", ""));
        assertEquals("a.png", list.getItemAtPosition(2).toString().replaceAll(".*/", ""));

        activity.findViewById(R.id.btnCreateVideo).performClick();
        Intent play = null;
        // The encode runs on its own thread, so this polls up to 1200 times at 50 ms, a minute in
        // all. Each pass idles the main looper so that the posted start of the player can run.
        for (int wait = 0; play == null && wait < 1200; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            play = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        File video = new File(play.getStringExtra("video_path"));
        assertEquals(new File(Utils.project_dir), video.getParentFile());
        assertEquals(video.getName(), play.getStringExtra("video_name"));
        assertEquals(videosBefore + 1, videoCount());

        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(video));
        // The expected colours follow the new order: green, blue, red.
        int[][] expected = {{0, 255, 0}, {0, 0, 255}, {255, 0, 0}};
        for (int frame = 0; frame < expected.length; frame++) {
            PictureWithMetadata read = grab.getNativeFrameWithMetadata();
            // Frames start 2 s apart and each lasts 2 s, matching a rate of one frame per two
            // seconds.
            assertEquals(2.0 * frame, read.getTimestamp(), 0.1);
            assertEquals(2.0, read.getDuration(), 0.1);
            Picture yuv = read.getPicture();
            Picture rgb = Picture.create(yuv.getWidth(), yuv.getHeight(), ColorSpace.RGB);
            // The decoder gives YUV frames, which are turned back to RGB to compare with the
            // source colours.
            ColorUtil.getTransform(yuv.getColor(), ColorSpace.RGB).transform(yuv, rgb);
            // Index of the middle pixel's red byte: three bytes per pixel, at a row of half the
            // height and a column of half the width.
            int middle = 3 * (yuv.getHeight() / 2 * yuv.getWidth() + yuv.getWidth() / 2);
            for (int c = 0; c < 3; c++) {
                assertEquals("frame " + frame + " channel " + c + " of " + Arrays.toString(expected[frame]),
                        expected[frame][c], rgb.getPlaneData(0)[middle + c] + 128, 80);
            }
        }
        // No fourth frame: there is one frame per photo.
        assertNull(grab.getNativeFrameWithMetadata());
    }

    @Test
    public void withNoPhotoCreateVideoShowsAToastAndMakesNoFile() {
        int videosBefore = videoCount();
        ListPhotoDragDropActivity activity = Robolectric.buildActivity(ListPhotoDragDropActivity.class).setup().get();

        activity.findViewById(R.id.btnCreateVideo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Relies on Pictures and DCIM holding no photo in this test, so the list is empty and only
        // the toast appears.
        assertEquals(activity.getString(R.string.no_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(videosBefore, videoCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
