/*
 * Base for native panels whose content AssetLoader delivers as a local directory. onAttach takes
 * the loader and the content URL, and onCreateView wires touches to a swipe gesture detector.
 * loadContent shows a spinner, schedules wait messages and asks the loader for the content. When
 * it arrives, the directory goes to the subclass and a second load through refreshContent may hand
 * over a newer directory. Subclasses supply what happens on load, failure and unavailability, and
 * the background colour.
 */
package com.ralsavia.reader.fragment.panels.androidnative;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.fragment.panels.HorizontalSwipeListener;
import com.ralsavia.reader.fragment.panels.PPPanelFragment;
import com.ralsavia.reader.fragment.panels.VerticalSwipeListener;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;

import java.io.File;

/**
 * Base class for panels implemented as native Android fragments
 * 
 */
public abstract class PPNativePanelFragment extends PPPanelFragment {

	private View contentView;
	/**
	 * Path of the last directory passed to onContentLoaded; used to skip handing over the same
	 * directory twice.
	 */
	private String loadedPath;
	private String contentPath;
	
	private ProgressBar progressBar;
	private TextView messageView;
	private AssetLoader contentLoader;
	
	/**
	 * elapsed time utils for wait messages
	 */
	WaitMessageTask waitTask;
	Handler handler;
	/**
	 * Times in milliseconds counted from loadContent. WaitMessageTask reposts itself with the gaps
	 * 6000, then 4000, then 20000.
	 */
	private static final long[] waitDelays = new long[] {
		6000,
		10000,
		30000
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		contentLoader = AssetLoader.getInstance();
		contentPath = getContentUrl();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// cancel wait message display
		if (waitTask != null) {
			// handler is set together with waitTask in loadContent, so it is not null here.
			// Passing null removes every pending post.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.panel_fragment_content, container, false);
		contentView.setBackgroundColor(getPanelBackgroundColor());
		final String panelOrientation = appModel.getSetting("newsstand-panels-orientation");
		
		// The setting is compared ignoring case; an empty or any other value gives horizontal
		// swipes.
		GestureDetector.SimpleOnGestureListener swipeListener = !StringUtils.isEmpty(panelOrientation) && (panelOrientation.equalsIgnoreCase("vertical")) ? new VerticalSwipeListener(this) : new HorizontalSwipeListener(this);
		
		final GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), swipeListener);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				// Consuming every event lets the detector see whole gestures, starting with the
				// down event that GestureDetector needs.
				return true;
			}
		});
		
		return contentView;
	}
	
	/**
	 * Sets the path of the content to load.
	 */
	public void setContentPath(String path){
		contentPath =  path;
	}
	
	protected void loadContent(){
		
		showProgress();
		
		handler = new Handler();
		waitTask = new WaitMessageTask();
		// The first wait message appears 6 seconds after loading starts unless hideLoadingViews
		// cancels it.
		handler.postDelayed(waitTask, waitDelays[0]);
		
		if(contentLoader != null){
			contentLoader.load(contentPath, Integer.MAX_VALUE, new ContentLoadListener() {
				
				@Override
				public void onProgress(int completed, int total) {
				}
				
				@Override
				public void onContentReady(String reference, File file) {
					
					// A null file or one that is not a directory is ignored, so the spinner and
					// wait messages stay.
					if (file != null && file.isDirectory()) {
						String localPath = file.getAbsolutePath();
						// Delivering the directory already loaded counts as unavailable content,
						// not as a new load.
						if (!StringUtils.isEmpty(localPath) && !localPath.equals(loadedPath)) {
							loadedPath = localPath;
							onContentLoaded(file);
							// Once content is loaded, this view stops feeding the swipe detector.
							contentView.setOnTouchListener(null);
						} else {
							onContentUnavailable();
						}
						hideLoadingViews();
						refreshContent();
					}
				}
				
				@Override
				public void onContentFailed(String reference, Exception exception) {
					
					hideLoadingViews();
					
					Activity activity = getActivity();
					if(activity != null)
						showMessage(activity.getResources().getString(R.string.reader_loadingErrorWhileOffline));
					
					onLoadFailed();
				}

			});
		}
	}
	
	private void refreshContent(){
		
		if(contentLoader != null){
			// The second load replaces content only after a first load has set loadedPath and only
			// if the directory differs from it.
			contentLoader.load(contentPath, 0, new ContentLoadListener() {
				
				@Override
				public void onProgress(int completed, int total) {
				}
				
				@Override
				public void onContentReady(String reference, File file) {
					if(file != null && ! StringUtils.isEmpty(loadedPath) && file.isDirectory() && ! loadedPath.equals(file.getAbsolutePath())){
						loadedPath = file.getAbsolutePath();
						onContentLoaded(file);
					}
				}

			});
		}
	}
	
	private void showProgress(){
		if(progressBar == null){
			// Created once and reused. Adding it needs getView to be non-null, so loadContent must
			// run after onCreateView.
			progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
			int size = DisplayUtils.dpToPx(50);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
			params.gravity = Gravity.CENTER;
			progressBar.setLayoutParams(params);
		}
		progressBar.setIndeterminate(true);
		if(progressBar.getParent() == null){
			FrameLayout layout = getView().findViewById(R.id.panel_fragment_content_layout);
			layout.addView(progressBar);
		}
	}
	
	private void showMessage(String message){
		
		if(messageView == null){
			messageView = new TextView(getActivity());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			
			int margin = DisplayUtils.dpToPx(30);
			params.setMargins(margin, margin, margin, margin);
			
			messageView.setLayoutParams(params);
			messageView.setGravity(Gravity.CENTER);
			
			// Only an exactly black background gets white text; any other colour gets black text.
			if(getPanelBackgroundColor() == Color.BLACK){
				messageView.setTextColor(Color.WHITE);
			} else {
				messageView.setTextColor(Color.BLACK);
			}
		}
		if(messageView.getParent() == null){
			FrameLayout layout = getView().findViewById(R.id.panel_fragment_content_layout);
			layout.addView(messageView);
		}
		
		messageView.setText(message);
		messageView.setTextSize(28);
	}
	
	private void hideLoadingViews(){
		
		// Cancels pending wait messages before removing the spinner and message.
		if (waitTask != null)
			handler.removeCallbacksAndMessages(null);
		
		final View v = getView();
		hideProgress(v);
		hideMessage(v);
		
	}
	
	private void hideProgress(View target){
		if(progressBar != null && target != null){
			FrameLayout layout = target.findViewById(R.id.panel_fragment_content_layout);
			layout.removeView(progressBar);
		}
	}
	
	private void hideMessage(View target){
		if(messageView != null && target != null){
			FrameLayout layout = target.findViewById(R.id.panel_fragment_content_layout);
			layout.removeView(messageView);
		}
	}
	
	protected abstract void onContentLoaded(File basePath);
	
	protected abstract void onLoadFailed();
	
	protected abstract void onContentUnavailable();
	
	protected abstract int getPanelBackgroundColor();
	
	/**
	 * specific wait message task
	 */
	class WaitMessageTask implements Runnable {

		int messageIndex = 0;

		@Override
		public void run() {
			try {
				String waitMessage;
				// Each run shows the message for messageIndex 0, 1, or 2 and above.
				if (messageIndex == 0) {
					waitMessage = getResources().getString(R.string.panel_wait_msg_1);
				} else if (messageIndex == 1) {
					waitMessage = getResources().getString(R.string.panel_wait_msg_2);
				} else {
					waitMessage = getResources().getString(R.string.panel_wait_msg_3);
				}
				showMessage(waitMessage);

				messageIndex++;
				// For example, after the second message the index is 2 and the next delay is 30000
				// - 10000 = 20000. After the third the index is 3, which equals the array length,
				// so no further post is made.
				if (messageIndex < waitDelays.length) {
					long delay = waitDelays[messageIndex] - waitDelays[messageIndex - 1];
					handler.postDelayed(this, delay);
				} else {
					// stop waiting for messages
					if (waitTask != null) {
						handler.removeCallbacksAndMessages(null);
					}
				}
			} catch (IllegalStateException e) {
				// Fragment not attached, discard message
			}
		}

	}
	
}
