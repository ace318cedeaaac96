/*
 * Shows AudioDialog in a bare FragmentActivity, with Robolectric's MediaPlayer told that the URL's
 * media lasts 90 000 ms, and checks the total-time label and that each tap on the control swaps
 * the pause and play icons.
 */
package com.ralsavia.reader.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.dialogs.AudioDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackControllerTest {

    @Test
    public void dialogPlaysItsAudioAndPausesOnTap() {
        String url = "http://127.0.0.1/episode.mp3";
        // MediaInfo(90000, 0) gives a duration of 90 000 ms and no preparation delay, which the
        // dialog shows as 01:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        AudioDialog dialog = AudioDialog.newInstance(url);
        dialog.show(activity.getSupportFragmentManager(), "audio");
        // Idling runs the posted work that shows the dialog and prepares the player.
        shadowOf(Looper.getMainLooper()).idle();

        TextView total = dialog.getView().findViewById(R.id.time_total);
        ImageView control = dialog.getView().findViewById(R.id.play_control);
        assertEquals("01:30", total.getText().toString());
        // The pause icon right after showing means playback starts without a tap.
        assertEquals(R.drawable.pauseicon, shadowOf(control.getDrawable()).getCreatedFromResId());

        control.performClick();
        assertEquals(R.drawable.playicon, shadowOf(control.getDrawable()).getCreatedFromResId());

        control.performClick();
        assertEquals(R.drawable.pauseicon, shadowOf(control.getDrawable()).getCreatedFromResId());

        // Dismissing and idling let the dialog run its teardown.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
