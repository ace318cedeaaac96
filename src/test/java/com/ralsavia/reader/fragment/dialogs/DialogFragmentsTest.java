/*
 * Drives each dialog fragment through a real FragmentActivity under Robolectric and checks what it
 * shows and how it closes. Yes/no and OK dialogs report clicks through the shared answers list.
 * Waiting dialogs must ignore the back key. The archive notice closes on a timer or on a tap. The
 * audio dialog's media player is followed from start through seeking to release. After every show,
 * click or dismiss, the main looper is idled so fragment transactions and posted callbacks run
 * before anything is asserted.
 */
package com.ralsavia.reader.fragment.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentsTest {
    private FragmentActivity activity;
    /**
     * Collects "positive" and "negative" from every GenericDialogFragment shown in one test, in
     * click order; a dialog that should not answer leaves it unchanged.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * The callback is installed only on GenericDialogFragment subclasses. The looper is idled so
     * the show transaction commits and getDialog() returns the built AlertDialog.
     */
    private void show(DialogFragment dialog, Bundle args) {
        dialog.setArguments(args);
        if (dialog instanceof GenericDialogFragment) {
            ((GenericDialogFragment) dialog).setCallback(new GenericDialogFragment.ButtonListener() {
                @Override
                public void onPositive() {
                    answers.add("positive");
                }

                @Override
                public void onNegative() {
                    answers.add("negative");
                }
            });
        }
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts the title and message under the "title" and "msg" argument keys the dialogs read.
     */
    private static Bundle args(String title, String msg) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        return args;
    }

    /**
     * Clicks the button through the AlertDialog itself, so the dialog's own click handling and
     * dismissal run, then idles to let the removal finish.
     */
    private void click(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yesNoDialogAsksAndReportsEachAnswer() {
        SimpleYesNoDialogFragment dialog = new SimpleYesNoDialogFragment();
        show(dialog, args("Delete issues", "Delete 2 issues?"));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals("Delete 2 issues?", shadowOf(alert).getMessage().toString());
        assertEquals("Delete issues", shadowOf(alert).getTitle().toString());
        assertEquals(activity.getString(R.string.sp_ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(activity.getString(R.string.sp_cancel), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("positive"), answers);
        // A positive click both reports the answer and removes the fragment.
        assertFalse(dialog.isAdded());

        // A fresh instance is needed because the first was removed after its click.
        SimpleYesNoDialogFragment second = new SimpleYesNoDialogFragment();
        show(second, args("Delete issues", "Delete 2 issues?"));
        click(second, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("positive", "negative"), answers);
        assertFalse(second.isAdded());
    }

    @Test
    public void okDialogHasOnlyItsOkButtonAndInfoDialogNone() {
        SimpleOkDialogFragment ok = new SimpleOkDialogFragment();
        show(ok, args("Restore completed", "3 purchases"));
        AlertDialog alert = (AlertDialog) ok.getDialog();
        // The OK dialog sets no negative button, so that button stays GONE.
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(ok, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("positive"), answers);
        assertFalse(ok.isAdded());

        // The info dialog shows its message but has neither button visible, so nothing can be
        // clicked and answers stays ["positive"].
        InfoDialogFragment info = new InfoDialogFragment();
        show(info, args("Info", "Nothing to do"));
        alert = (AlertDialog) info.getDialog();
        assertTrue(alert.isShowing());
        assertEquals("Nothing to do", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void okDialogWithoutArgumentsHasNoButton() {
        SimpleOkDialogFragment ok = new SimpleOkDialogFragment();
        // With null arguments there is no title or message, and the positive button is not shown
        // either.
        show(ok, null);
        assertEquals(View.GONE, ((AlertDialog) ok.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void waitingDialogsShowTheirMessageAndCannotBeCancelled() {
        // The three waiting dialogs share the same checks; messages[i] is the string resource
        // expected for dialogs[i].
        SimpleWaitingDialogFragment[] dialogs = {
                new WaitForDeleteDialogFragment(), new LoadingDialogFragment(), new UpdateDialogFragment()};
        int[] messages = {R.string.sp_deleting, R.string.sp_loading, R.string.update_in_progress};
        for (int i = 0; i < dialogs.length; i++) {
            show(dialogs[i], null);
            AlertDialog alert = (AlertDialog) dialogs[i].getDialog();
            TextView message = alert.findViewById(R.id.tv_dialog_loading);
            assertEquals(activity.getString(messages[i]), message.getText().toString());
            assertEquals(View.GONE, alert.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

            // Back must not cancel a waiting dialog: after idling it is still showing and still
            // added.
            alert.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(alert.isShowing());
            assertTrue(dialogs[i].isAdded());
            // Dismissed explicitly so the next dialog is shown in the same activity without this
            // one in the way.
            dialogs[i].dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // None of the waiting dialogs feed the shared list, so it stays empty.
        assertTrue(answers.isEmpty());
    }
    @Test
    public void archiveNoticeShowsItsMessageAndGoesAwayByItselfOrOnClick() {
        Bundle args = new Bundle();
        args.putString("msg", "Issue archived");
        // The notice reads its auto-dismiss delay from "millisecs_to_dismiss", here 2000 ms.
        args.putInt("millisecs_to_dismiss", 2000);
        ArchiveNotifyDialogFragment notice = new ArchiveNotifyDialogFragment();
        show(notice, args);
        TextView message = notice.getDialog().findViewById(R.id.tv_ar_dialog_notify_message);
        assertEquals("Issue archived", message.getText().toString());

        // At 1900 ms the timer has not fired yet; another 200 ms, 2100 ms in all, passes the 2000
        // ms mark and the fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(notice.isAdded());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(notice.isAdded());

        ArchiveNotifyDialogFragment clicked = new ArchiveNotifyDialogFragment();
        show(clicked, args);
        // A tap on the fragment's root view dismisses it at once, with no wait for the timer.
        clicked.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked.isAdded());
        assertNull(clicked.getDialog());
    }

    @Test
    public void audioDialogSeeksWhereTheBarIsDroppedAndStopsWhenClosed() {
        String url = "http://127.0.0.1/episode.mp3";
        // Registers a 60000 ms clip with no preparation delay for this URL, so the shadow player
        // can prepare and start without real network access.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        // Captures the player the dialog creates internally so its shadow state and position can
        // be checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = player);
        AudioDialog dialog = AudioDialog.newInstance(url);
        show(dialog, dialog.getArguments());
        ShadowMediaPlayer player = shadowOf(created[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Advancing 3600 ms of playback shows "00:03", because the whole seconds are shown as
        // mm:ss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        TextView progress = dialog.getView().findViewById(R.id.time_progress);
        assertEquals("00:03", progress.getText().toString());

        SeekBar bar = dialog.getView().findViewById(R.id.seeker_progress);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // Dropping the bar at 50 is expected to seek to 30000 ms, half of the 60000 ms duration.
        // The seek follows the start/stop tracking pair, as a real drag would send it.
        drag.onProgressChanged(bar, 50, true);
        drag.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, created[0].getCurrentPosition());

        // Closing the dialog must release the player, which leaves the shadow in END.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }
}
