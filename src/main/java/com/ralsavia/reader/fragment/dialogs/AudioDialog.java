/*
 * A small audio player for one URL. newInstance stores the URL in the arguments, onCreate reads it
 * back, and onCreateView inflates the play button, the two time labels and the seek bar.
 * onActivityCreated then builds an AudioPlaybackController and wires the button and seek bar to
 * it. The controller drives the show and set methods to update those views, so they must not be
 * called before onCreateView. onDetach releases the controller.
 */
package com.ralsavia.reader.fragment.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.audio.AudioPlaybackController;

/**
 * Audio play window
 */
public class AudioDialog extends DialogFragment {

	private String url;

	private AudioPlaybackController playbackController;
	private ImageView playControl;
	private TextView progressTime;
	private TextView totalTime;
	private SeekBar seekBar;

	public static AudioDialog newInstance(String url) {
		AudioDialog f = new AudioDialog();
		Bundle args = new Bundle();
		args.putString("AudioDialog.url", url);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		applyWindowStyle(dialog);
		return dialog;
	}

	private void applyWindowStyle(Dialog dialog) {
		final Window window = dialog.getWindow();
		if (window != null) {
			// requestFeature must happen before the dialog gets its content, which is why this
			// runs inside onCreateDialog.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("AudioDialog.url");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.custom_audio_controls, container, false);

		playControl = root.findViewById(R.id.play_control);
		progressTime = root.findViewById(R.id.time_progress);
		totalTime = root.findViewById(R.id.time_total);
		seekBar = root.findViewById(R.id.seeker_progress);

		// Both the track and the thumb are tinted white, replacing their colours with white
		// through SRC_IN.
		seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The controller is built here because the views are bound and the activity is attached by
		// now, and both are passed in.
		playbackController = new AudioPlaybackController(this, getActivity(), url);

		playControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playbackController.togglePlayback();
			}
		});

		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			/** Temporary progress value */
			private int progress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek happens only when the finger lifts, and a recorded value of 0 is skipped,
				// so dragging back to the very start does not seek.
				if (progress != 0) {
					playbackController.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags are recorded, so the setProgress calls from playback never count
				// as a seek target.
				if (fromUser) {
					this.progress = progress;
				}
			}
		});
	}

	@Override
	public void onDetach() {
		// The controller is released before the fragment detaches, which ends playback along with
		// the dialog.
		playbackController.release();
		super.onDetach();
	}

	/**
	 * Change the play/pause image to a "pause" image and show the total length time
	 * 
	 * @param length total length of media in seconds
	 */
	public void showPlaying(int length) {
		playControl.setImageDrawable(getResources().getDrawable(R.drawable.pauseicon));
		// formatElapsedTime renders seconds as clock text, for example 125 becomes "02:05".
		totalTime.setText(DateUtils.formatElapsedTime(null, length));
	}

	/**
	 * Change the play/pause image to a "play" (triangle) image
	 */
	public void showPaused() {
		playControl.setImageDrawable(getResources().getDrawable(R.drawable.playicon));
	}

	/**
	 * Set the seekbar progress
	 * 
	 * @param value Progress value
	 */
	public void setProgress(int value) {
		seekBar.setProgress(value);
	}

	/**
	 * Set the progress time on screen
	 * 
	 * @param value Progress time (seconds)
	 */
	public void showProgressTime(int value) {
		progressTime.setText(DateUtils.formatElapsedTime(null, value));
	}

	/**
	 * Set the secondary progress indicator for buffering
	 * @param value Buffering progress
	 */
	public void setBufferProgress(int value) {
		seekBar.setSecondaryProgress(value);
	}

}
