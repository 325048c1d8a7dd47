/*
 * Plays one video whose path and title arrive as intent extras, with its own play/pause and stop
 * buttons and a seek bar. The playback position lives in currentVideoPos: pause, stop and onPause
 * write it, and each restart reloads the path and seeks there. A Handler task refreshes the time
 * label and the seek bar every 100 ms while playback runs. The task is removed when playback
 * pauses or stops, while the user drags the bar, and when the activity is destroyed. Get More
 * shows an interstitial when one is loaded, and closing it opens the store search.
 */
package com.norvenia.photoslideshowwithmusic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norvenia.photoslideshowwithmusic.util.Utils;

public class PlayVideoActivity extends CacheActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    MediaController controller;
    private ImageView btnPlayPause;
    private SeekBar sbVideo;
    private TextView tvVideoDuration;
    private InterstitialAd interstitial;

    /**
     * isPlaying tracks the play/pause button and matches its selected state. isPause records that
     * onPause ran, so onResume can tell a return apart from the first start.
     */
    private boolean isPlaying, isPause;
    private Handler mHandler = new Handler();
    private VideoView videoView;
    private String videoPath;
    /**
     * Milliseconds into the video. It is 0 on a new instance, so onCreate starts from the
     * beginning.
     */
    private int currentVideoPos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        bindView();
        // init must run before the playback calls below, because it reads videoPath from the
        // intent.
        init();
        addListner();
        loadAd();
        videoView.setVideoPath(videoPath);
        videoView.seekTo(currentVideoPos);
        videoView.start();
        isPlaying = true;
        btnPlayPause.setSelected(true);
        updateProgressBar();
    }

    private void bindView() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // hide is overridden to do nothing, so the controller stays on screen once shown. Back
        // finishes the activity and still passes the event on to the standard handling.
        controller = new MediaController(this) {
            @Override
            public void hide() {
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return super.dispatchKeyEvent(event);
            }
        };
        videoView.setMediaController(controller);
        controller.show();
        btnPlayPause = (ImageView) findViewById(R.id.btnPlaypause);
        sbVideo = (SeekBar) findViewById(R.id.sbVideo);
        tvVideoDuration = (TextView) findViewById(R.id.tvDuration);

    }

    private void init() {
        videoPath = getIntent().getStringExtra("video_path");
        String videoName = getIntent().getStringExtra("video_name");
        TextView tvName = (TextView) findViewById(R.id.tvHeader);
        tvName.setText(videoName);
    }

    private void addListner() {
        btnPlayPause.setOnClickListener(this);
        findViewById(R.id.btnStop).setOnClickListener(this);
        sbVideo.setOnSeekBarChangeListener(this);
        findViewById(R.id.btnGetMore).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();

                } else
                    loadGetMore();
            }
        });
    }

    private void loadAd() {

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                // Every close of this ad leads to the store search, because only the Get More
                // button shows it. A new ad is then requested for the next press.
                loadGetMore();

                requestNewInterstitial();

            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPlaypause:
                videoView.setBackgroundColor(Color.TRANSPARENT);
                if (isPlaying) {
                    // The position is saved because resuming reloads the path, which would restart
                    // from 0 without the later seekTo.
                    currentVideoPos = videoView.getCurrentPosition();
                    videoView.pause();
                    mHandler.removeCallbacks(mUpdateTimeTask);
                } else {
                    // Resuming reloads the path instead of calling start alone, so it also works
                    // after Stop has released the player.
                    videoView.setVideoPath(videoPath);
                    videoView.seekTo(currentVideoPos);
                    videoView.start();
                    updateProgressBar();
                }
                btnPlayPause.setSelected(!btnPlayPause.isSelected());
                isPlaying = !isPlaying;

                break;

            case R.id.btnStop:
                // stopPlayback releases the player. Resetting currentVideoPos then makes the next
                // play start from the beginning.
                videoView.pause();
                videoView.stopPlayback();
                isPlaying = false;
                btnPlayPause.setSelected(false);
                mHandler.removeCallbacks(mUpdateTimeTask);
                currentVideoPos = 0;

                break;
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // isPause is set only in onPause. This skips the first onResume after onCreate, which has
        // already started playback, and leaves a video that the user paused or stopped as it was.
        if (isPause && isPlaying) {
            isPause = false;
            videoView.setVideoPath(videoPath);
            videoView.seekTo(currentVideoPos);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // The position is saved so that onResume can reload the video and seek back to it.
        currentVideoPos = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
        // Removing the task stops it from reposting itself after the activity is gone.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Reposts itself every 100 ms until removeCallbacks is called. It is started by
     * updateProgressBar wherever playback starts, and after a seek.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = videoView.getDuration();
            long currentDuration = videoView.getCurrentPosition();
            tvVideoDuration.setText(Utils.milliSecondsToTimer(currentDuration) + " / " + Utils.milliSecondsToTimer(totalDuration));
            int progress = getProgressPercentage(currentDuration, totalDuration);
            sbVideo.setProgress(progress);

            // Run this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Works in whole seconds. A 45,500 ms position in a 90,900 ms video gives 45 / 90 × 100 = 50.
     * With a total under one second the divisor is 0, and a zero position then yields NaN, which
     * intValue turns into 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;
        Double percentage = (((double) currentSeconds) / totalSeconds) * 100;
        return percentage.intValue();
    }

    /**
     * Inverse of getProgressPercentage, also truncated to whole seconds. Progress 50 of 90,900 ms
     * gives 90 s, then 45 s, returned as 45,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        totalDuration = totalDuration / 1000;
        int currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration * 1000;
    }

    /**
     * Dragging does not seek. The position is applied once, when the thumb is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the updater keeps it from moving the thumb back while the user drags.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int totalDuration = videoView.getDuration();
        int currentPosition = progressToTimer(seekBar.getProgress(),
                totalDuration);

        videoView.seekTo(currentPosition);

        // After the seek, the updater restarts and resumes its 100 ms refreshes.
        updateProgressBar();
    }

    /**
     * Removes a queued copy of the updater first, so only one copy ever runs.
     */
    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + "Example Studio"));
        try {
            startActivity(intentG);
        } catch (ActivityNotFoundException e) {
            // No app on this device opens the store link.
        }

    }

}
