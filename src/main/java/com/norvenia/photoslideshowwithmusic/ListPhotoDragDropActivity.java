/*
 * Gathers photo paths from two public folders into one list, which a ListView shows through
 * AllVideoAdapter. Dragging one row onto another reorders that list, and Create Video encodes the
 * final order into an H.264 video. The adapter reads the same ArrayList the drag listener edits,
 * so each change shows only after notifyDataSetChanged. Encoding runs on a background thread over
 * a copy of the list. The finished file goes to PlayVideoActivity through the video_path and
 * video_name extras, posted back to the UI thread.
 */
package com.norvenia.photoslideshowwithmusic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.norvenia.photoslideshowwithmusic.update.AllVideoAdapter;
import com.norvenia.photoslideshowwithmusic.util.Utils;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.Codec;
import org.jcodec.common.Format;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the photos in the public Pictures and DCIM folders. A long press picks a row up, a drop on
 * another row moves it there, and Create Video makes an .mp4 of the photos in that order, about
 * two seconds each, in Utils.project_dir, then plays it.
 */
public class ListPhotoDragDropActivity extends CacheActivity {

    /**
     * Every photo is scaled to exactly these sizes, whatever its own shape: 640 by 480 for a
     * frame, 96 by 96 for a row.
     */
    private static final int VIDEO_WIDTH = 640, VIDEO_HEIGHT = 480, THUMBNAIL_SIZE = 96;

    private ListView lvPhoto;
    private AllVideoAdapter allPhotoAdapter;
    /**
     * Absolute paths in display order, which is also the order of the frames.
     */
    ArrayList<String> allPhotoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_photo);
        bindView();
        init();
        addListner();
        // Pictures is scanned first, so its photos come before those of DCIM.
        getAllPhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        getAllPhoto(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        lvPhoto.setAdapter(allPhotoAdapter);
    }

    private void bindView() {
        lvPhoto = (ListView) findViewById(R.id.lvPhoto);
    }

    /*
     * The rows show each photo small, and take drops
     */
    private void init() {
        allPhotoList = new ArrayList<String>();
        // The anonymous subclass keeps AllVideoAdapter's cache and row layout but swaps the
        // thumbnail source and adds drop handling.
        allPhotoAdapter = new AllVideoAdapter(this, allPhotoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Set on every call because rows are recycled, and a freshly bound one must also
                // take drops.
                view.setOnDragListener(dragListener);
                return view;
            }

            @Override
            protected Bitmap createThumbnail(String path) {
                // A scaled copy of the photo replaces the default source, which only reads video
                // thumbnails.
                return scaledPhoto(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
            }
        };
    }

    private void addListner() {
        lvPhoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dragged row's position travels as the local state to the row it is dropped on.
                return view.startDrag(null, new View.DragShadowBuilder(view), position, 0);
            }
        });
        findViewById(R.id.btnCreateVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allPhotoList.isEmpty()) {
                    Toast.makeText(ListPhotoDragDropActivity.this, R.string.no_photo, Toast.LENGTH_LONG).show();
                } else {
                    // A copy, so reordering during the encode cannot change the frames being
                    // written.
                    createVideo(new ArrayList<String>(allPhotoList));
                }
            }
        });
    }

    private View.OnDragListener dragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent event) {
            // Other drag events fall through; only a drop moves an item.
            if (event.getAction() == DragEvent.ACTION_DROP) {
                int from = (Integer) event.getLocalState();
                // The target index is read before remove runs, since Java evaluates arguments left
                // to right. For example, dropping row 0 on row 2 of [a, b, c] removes a, leaving
                // [b, c], then inserts it at 2, giving [b, c, a].
                allPhotoList.add(lvPhoto.getPositionForView(view), allPhotoList.remove(from));
                allPhotoAdapter.notifyDataSetChanged();
            }
            // Returning true on ACTION_DRAG_STARTED is what lets the view receive the later drop.
            return true;
        }
    };

    /*
     * Add the .jpg, .jpeg and .png files under folder, subfolders included
     */
    private void getAllPhoto(File folder) {
        File[] files = folder.listFiles();
        // Null for a missing or unreadable folder, which then adds nothing.
        if (files == null) {
            return;
        }
        // Files sort by path, so rows follow name order, with each subfolder's photos at its own
        // place in that order.
        Arrays.sort(files);
        for (File file : files) {
            // Lower-cased so that extensions such as .JPG also match.
            String fileName = file.getName().toLowerCase();
            if (file.isDirectory()) {
                getAllPhoto(file);
            } else if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")) {
                allPhotoList.add(file.getAbsolutePath());
            }
        }
    }

    private static Bitmap scaledPhoto(String path, int width, int height) {
        // Decodes the full file, then makes a filtered copy at exactly width by height.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path), width, height, true);
    }

    /*
     * Encode the photos off the UI thread, then play the new video
     */
    private void createVideo(final ArrayList<String> photos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = new File(Utils.project_dir);
                    folder.mkdirs();
                    // The millisecond time keeps each new video's name apart from earlier ones.
                    final File video = new File(folder, "video_" + System.currentTimeMillis() + ".mp4");
                    // A rate of one frame per two seconds shows each photo for two seconds.
                    SequenceEncoder encoder = new SequenceEncoder(NIOUtils.writableChannel(video),
                            Rational.R(1, 2), Format.MOV, Codec.H264, null);
                    // One buffer serves all photos: each getPixels call overwrites all of it,
                    // reading rows of 640 ints.
                    int[] pixels = new int[VIDEO_WIDTH * VIDEO_HEIGHT];
                    for (String photo : photos) {
                        scaledPhoto(photo, VIDEO_WIDTH, VIDEO_HEIGHT).getPixels(pixels, 0, VIDEO_WIDTH, 0, 0,
                                VIDEO_WIDTH, VIDEO_HEIGHT);
                        Picture picture = Picture.create(VIDEO_WIDTH, VIDEO_HEIGHT, ColorSpace.RGB);
                        byte[] rgb = picture.getPlaneData(0);
                        // jcodec keeps each byte as the colour value minus 128.
                        for (int i = 0; i < pixels.length; i++) {
                            // Unpacks the ARGB int and drops alpha; e.g. green 0xFF00FF00 gives
                            // -128, 127, -128.
                            rgb[3 * i] = (byte) (((pixels[i] >> 16) & 0xff) - 128);
                            rgb[3 * i + 1] = (byte) (((pixels[i] >> 8) & 0xff) - 128);
                            rgb[3 * i + 2] = (byte) ((pixels[i] & 0xff) - 128);
                        }
                        encoder.encodeNativeFrame(picture);
                    }
                    // The play intent is sent only after finish has completed the file.
                    encoder.finish();
                    // startActivity goes through the UI thread, since this code runs on the
                    // worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(ListPhotoDragDropActivity.this, PlayVideoActivity.class);
                            intent.putExtra("video_path", video.getAbsolutePath());
                            intent.putExtra("video_name", video.getName());
                            startActivity(intent);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
