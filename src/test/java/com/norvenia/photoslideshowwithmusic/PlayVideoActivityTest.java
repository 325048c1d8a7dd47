/*
 * Checks the player screen under Robolectric. It opens PlayVideoActivity with the same extras
 * ListPhotoDragDropActivity sends, then uses ShadowVideoView to fake duration and position. It
 * checks the header, and the time text and seek bar the updater keeps. It also checks play, pause,
 * resume and stop, a seek from the bar, and that destroying the screen stops the updater.
 */
package com.norvenia.photoslideshowwithmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest {

    @Test
    public void playsPausesResumesStopsAndShowsTheTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("video_path", "/videos/clip.mp4").putExtra("video_name", "clip.mp4");
        ActivityController<PlayVideoActivity> screen = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity activity = screen.get();
        VideoView videoView = activity.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        View playPause = activity.findViewById(R.id.btnPlaypause);
        SeekBar seekBar = activity.findViewById(R.id.sbVideo);
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("/videos/clip.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Selected means playing: playback starts as soon as the screen opens.
        assertTrue(playPause.isSelected());

        // The updater runs while it plays: 31:02 of 1:02:05 is 49.99 %, kept as 49.
        video.setDuration(3725000);
        videoView.seekTo(1862500);
        // Lets the updater's posted run fire so that the labels are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("31:02 / 1:02:05", ((TextView) activity.findViewById(R.id.tvDuration)).getText().toString());
        // 1862500 is exactly half of 3725000, so 49 rather than 50 shows the percentage is taken
        // from whole seconds.
        assertEquals(49, seekBar.getProgress());

        playPause.performClick();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertFalse(playPause.isSelected());
        // Resume must restore the position saved at pause, not this seek to 0.
        videoView.seekTo(0);
        playPause.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(1862500, videoView.getCurrentPosition());
        assertTrue(playPause.isSelected());

        activity.findViewById(R.id.btnStop).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertFalse(playPause.isSelected());

        // A seek bar at 37 % of 2:00 seeks to whole seconds: 44.4 s becomes 44 s.
        video.setDuration(120000);
        seekBar.setProgress(37);
        // setProgress does not call the touch callbacks, so the test calls onStopTrackingTouch
        // itself.
        activity.onStopTrackingTouch(seekBar);
        assertEquals(44000, videoView.getCurrentPosition());
        // 45 of 120 whole seconds is 37.5 %, truncated to 37.
        assertEquals(37, activity.getProgressPercentage(45500, 120000));

        // Closing the screen stops the updater that the seek started.
        TextView time = activity.findViewById(R.id.tvDuration);
        screen.pause().stop().destroy();
        // Cleared after destroy, so any text seen after the idle would come from an updater still
        // running.
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("", time.getText().toString());
    }
}
