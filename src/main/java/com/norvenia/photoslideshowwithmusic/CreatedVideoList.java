/*
 * Lists the .mp4 files in the app's project directory in a grid, and a long press opens a dialog
 * to delete, play or share one of them. onCreate reads the directory before attaching the adapter.
 * The adapter wraps the same ArrayList, so the delete dialog's removals show once
 * notifyDataSetChanged runs. The Get More, play and share actions store the requested action in id
 * and the video index in pos. They then either show a loaded interstitial, whose close callback
 * runs the stored action and requests a fresh ad, or run the action at once when no ad is ready.
 */
package com.norvenia.photoslideshowwithmusic;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.norvenia.photoslideshowwithmusic.update.AllVideoAdapter;
import com.norvenia.photoslideshowwithmusic.util.Utility;
import com.norvenia.photoslideshowwithmusic.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class CreatedVideoList extends CacheActivity implements AdapterView.OnItemLongClickListener {

    private GridView gvAllVideo;
    private AllVideoAdapter allVideoAdapter;
    /**
     * Absolute paths of the listed videos. The adapter is built on this exact list object, so it
     * must be changed in place, never replaced, or the grid stops reflecting it.
     */
    ArrayList<String> allVideoList;
    /**
     * View id of the action waiting for the interstitial to close; onAdClosed switches on it to
     * decide what to run, and the default value 0 matches no case.
     */
    protected int id;
    /**
     * Grid index used by the pending play or share action, stored here because the dialog's
     * position parameter is out of reach inside the ad callback.
     */
    protected int pos;
    private InterstitialAd interstitial;


    /*
     * Create the content view, bind views, set listeners, load all videos and ads
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_video);
        bindView();
        init();
        addListner();
        // Order matters: getAllVideo fills the list that init created, and loadAd creates
        // interstitial, which click handlers test for null so that early taps fall through to the
        // direct action.
        getAllVideo();
        loadAd();
        gvAllVideo.setAdapter(allVideoAdapter);
        allVideoAdapter.notifyDataSetChanged();

    }

    /*
     * Bind GridView for Show All Video
     */
    private void bindView() {
        gvAllVideo = (GridView) findViewById(R.id.gvAllVideo);
    }

    /*
     * create object of ArrayList and AllVideoAdapter and pass Object of ArrayList into AllVideoAdapter 
     */
    private void init() {
        allVideoList = new ArrayList<String>();
        allVideoAdapter = new AllVideoAdapter(this, allVideoList);
    }

    private void addListner() {
        gvAllVideo.setOnItemLongClickListener(this);
        findViewById(R.id.btnGetMore).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Recorded so onAdClosed opens the store search after the ad is dismissed.
                        id = R.id.btnGetMore;
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                        } else {
                            loadGetMore();
                        }
                    }
                });
    }


    /*
     * Loading Ad for this Activity
     */
    private void loadAd() {
        NativeExpressAdView nAd = (NativeExpressAdView) findViewById(R.id.adViewN);
        AdRequest adRequest = new AdRequest.Builder().build();
        nAd.loadAd(adRequest);
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial cannot be shown again, so a new one is requested before the
                // pending action runs; later taps only show it once isLoaded becomes true.
                requestNewInterstitial();
                // Run the action that was waiting for the ad to close
                switch (id) {
                    case R.id.btnGetMore:
                        loadGetMore();
                        break;
                    case R.id.rlViewVideo:
                        loadViewVideo();
                        break;
                    case R.id.rlShareVideo:
                        loadShareVideo();
                        break;

                    default:
                        break;
                }

            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }



    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:Sample Studio"));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            // No app on this device opens the store link.
        }
    }

    /*
     * Read Application saved Directory and add file into the ArrayList
     */
    private void getAllVideo() {
        File videoFiles = new File(Utils.project_dir);
        // listFiles returns null for a missing path or a non-directory, so the loop below runs
        // only when the directory exists and could be listed.
        File[] files = videoFiles.listFiles();
        // A missing directory is created and the list stays empty, as it does when the directory
        // cannot be listed.
        if (!videoFiles.exists()) {
            videoFiles.mkdirs();
        } else if (files != null) {
            for (File file : files) {
                if (isVideoFile(file)) {
                    // Paths keep the order listFiles returned, which is not guaranteed to be
                    // sorted.
                    allVideoList.add(file.getAbsolutePath());
                }
            }

        }

    }

    /*
     * Check whether the file is an .mp4 video by its extension
     */
    @SuppressLint("DefaultLocale")
    private boolean isVideoFile(File file) {
        // Lowercasing first makes the extension test case-insensitive, e.g. "Trip.MP4" becomes
        // "trip.mp4" and matches.
        String fileName = file.getName().toLowerCase();
        return fileName.endsWith(".mp4");
    }

    /*
     * Handle GridView Long Click
     * 
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        actionDialog(position);
        return false;
    }

    /*
     * Call on GridViewItem Long Press
     * Show the Delet Share and View Item of Video which is selected
     */
    private void actionDialog(final int position) {
        // A new dialog is built on every long press; each of its three rows captures the final
        // position so the handler acts on the item that was pressed.
        final Dialog dialog = new Dialog(CreatedVideoList.this, R.style.dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.stickydilog);
        dialog.show();
        dialog.findViewById(R.id.rlDeleteVideo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Show Delete Dialog
                        mCustomDelteDialog(new File(allVideoList.get(position)), position);
                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.rlViewVideo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Show Playing View For the Video


                        pos = position;
                        // pos is set before the ad decision, so loadViewVideo reads the same index
                        // whether it runs now or later from onAdClosed.
                        id = R.id.rlViewVideo;
                        if (interstitial != null &&
                            interstitial.isLoaded()) {
                            interstitial.show();
                        } else {
                            loadViewVideo();
                        }

                        dialog.dismiss();
                    }
                });

        dialog.findViewById(R.id.rlShareVideo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Show Email Option to send this
                        // video

                        pos = position;
                        id = R.id.rlShareVideo;
                        if (interstitial != null &&
                            interstitial.isLoaded()) {
                            interstitial.show();
                        } else {
                            loadShareVideo();
                        }

                        dialog.dismiss();
                    }
                });
    }

    /*
     * Show the Custom Dialog to Delete any file
     * Delete the file
     * 
     * @param: file to be deleted from memory position of file from gridView
     */
    private void mCustomDelteDialog(final File mDeleteFile, final int position) {
        // Confirmation dialog that shows the file's name, size and cached thumbnail before
        // anything is deleted.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_custom_dialog_icon);
        dialog.show();
        TextView tvFileSize = (TextView) dialog.findViewById(R.id.tv_file_size);
        TextView tvFileName = (TextView) dialog.findViewById(R.id.tv_file_name);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);

        tvTitle.setText("PHOTO TO VIDEO");
        Utility.setHeaderFont(this, tvTitle);
        Utility.setFont(this, tvFileSize);
        Utility.setFont(this, tvFileName);
        ImageView ivDialogIcon = (ImageView) dialog.findViewById(R.id.ivDialogIcon);
        // The thumbnail is looked up in the shared memory cache by the video's path; when nothing
        // is cached the icon keeps the visibility set in the layout.
        Bitmap bmThumbnail = CacheActivity.getBitmapFromMemCache(allVideoList.get(position));
        if (bmThumbnail != null) {
            ivDialogIcon.setVisibility(View.VISIBLE);
            ivDialogIcon.setImageBitmap(bmThumbnail);
        }
        tvFileName.setText(mDeleteFile.getName());
        // length() gives the size in bytes and formatShortFileSize turns it into a short unit
        // string, e.g. a few million bytes shown in MB.
        tvFileSize.setText(Formatter.formatShortFileSize(this, mDeleteFile.length()));
        Button btnOk = (Button) dialog.findViewById(R.id.btn_delete);
        Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancel);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // delete the video from memory
                boolean isDelete = mDeleteFile.delete();
                if (isDelete) {
                    Toast.makeText(CreatedVideoList.this, "Video is delete.", Toast.LENGTH_LONG)
                             .show();
                } else {
                    Toast.makeText(CreatedVideoList.this, "Video is not delete.", Toast.LENGTH_LONG)
                             .show();
                }
                // The entry at position is removed and the adapter, backed by the same list,
                // redraws the grid without it.
                allVideoList.remove(position);
                allVideoAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /*
     * Call on the View Item Selection
     * Plays the video at the stored position
     */

    private void loadViewVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(allVideoList.get(pos));
        intent.setDataAndType(Uri.fromFile(file), "video/*");
        startActivity(intent);
    }

    /*
     * Call on the Share Item Selection
     * Shares the video at the stored position
     */
    private void loadShareVideo() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(allVideoList.get(pos));
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Video");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
        // Wrapping in createChooser shows an app picker titled "Email:" instead of going straight
        // to a default app.
        startActivity(Intent.createChooser(intent, "Email:"));
    }


}
