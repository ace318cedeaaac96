/*
 * Sets up an activity as a full-screen background, color and optional image, behind a single root
 * panel built from the intent's data URI. Two remote config watchers started in setUp keep the
 * background color and image in step with remote values, and destroy stops them. The other
 * lifecycle and menu callbacks do nothing, and the menu and back handlers return false so the host
 * handles those events.
 */
package com.ralsavia.reader.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.fragment.panels.PanelFragmentFactory;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.service.firebase.RemoteConfigCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.cache.CoverLoader;

public class FullScreenBackgroundNavigator implements NavigationHandler {
	
	private AppCompatActivity activity;
	private final AppModel config;
    private RemoteConfigWatcher colorWatcher;
    private RemoteConfigWatcher imageWatcher;

	public FullScreenBackgroundNavigator(AppModel config) {
		this.config = config;
	}

	@Override
	public void setUp(AppCompatActivity activity, PanelFragmentFactory panelFragmentFactory, int backgroundColor, int navigationColor, int overlayColor, int titleColor, Uri backgroundImageUri, int hamburgerColor) {
		// The layout must be set before the findViewById calls below; the toolbar becomes the
		// action bar only to be hidden.
		this.activity = activity;
        activity.setContentView(R.layout.home_fullscreen_activity_overlay);

		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		if (toolbar != null) {
		    activity.setSupportActionBar(toolbar);
		}

		activity.getSupportActionBar().hide();

		ImageView backgroundView = activity.findViewById(R.id.fullscreen_home_background);
		// Integer.MAX_VALUE means no color was given, so the layout's own background stays.
		if (backgroundColor != Integer.MAX_VALUE) {
			backgroundView.setBackgroundColor(backgroundColor);
		}
		// The initial color is applied first, so a later remote value passed to
		// setBackgroundColorFromConfig replaces it.
		colorWatcher = new RemoteConfigWatcher("ui-application-background-color", activity, new RemoteConfigCallback() {
			@Override
			public void onValueChanged(Object value) {
				setBackgroundColorFromConfig(backgroundView, value.toString());
			}
		});
		colorWatcher.start();

		// Uri.EMPTY, compared by reference, means no image was given.
		if (backgroundImageUri != Uri.EMPTY) {
            backgroundView.setImageURI(backgroundImageUri);
        }
		imageWatcher = new RemoteConfigWatcher("asset-application-background-image-url", activity, new RemoteConfigCallback() {
            @Override
            public void onValueChanged(Object value) {
                loadBackgroundImage(backgroundView, value.toString());
            }
        });
		imageWatcher.start();
		// The intent must carry a data URI; it fills two fields of the root panel's descriptor,
		// whose other fields are empty or -1.
		String uriString = activity.getIntent().getData().toString();

		Fragment rootFragment = panelFragmentFactory.createFragment(0, new PanelDescriptor("", "", uriString, uriString, "", null, -1, -1), false);
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fullscreen_home_content, rootFragment);
        ft.commit();
	}

	/**
	 * Loads the image at the remote URL through CoverLoader, showing the bitmap on success and
	 * clearing the image on error.
	 */
	private void loadBackgroundImage(final ImageView backgroundView, String url) {
        new CoverLoader().load(
            url,
            new ContentLoadListener() {

                @Override
                public void onError(String url, Exception e) {
                    backgroundView.setImageBitmap(null);
                }

                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    backgroundView.setImageBitmap(bitmap);
                }
            }
		);
    }

    /**
     * An empty result from AppPaths.getColorString leaves the background unchanged; a non-empty
     * one must be in a form Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    private void setBackgroundColorFromConfig(View backgroundView, String value) {
        String backgroundColorString = AppPaths.getColorString(value, "");
        if (!StringUtils.isEmpty(backgroundColorString)) {
            backgroundView.setBackgroundColor(Color.parseColor(backgroundColorString));
            Log.d("Ralsavia", "PPFullScreenNavigationHelper.setBackgroundColorFromConfigurationString - backgroundcolor: "+ backgroundColorString);
        }
    }

    @Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

	@Override
	public void onNewIntent(Intent intent) { }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { }

	@Override
	public void onCreateOptionsMenu(Menu menu) { }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Both branches return false, so no menu item is consumed here.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			return false;
		default:
			return false;
		}
		
	}

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
	public void show() { }

	@Override
	public void onPrepareOptionsMenu(Menu menu) { }

	@Override
	public void onPause() { }

	@Override
	public void onStop() { }

	/**
	 * Needs setUp to have run; the watchers are stopped and then dropped, so a second call finds
	 * them null.
	 */
	@Override
	public void destroy() {
        colorWatcher.stop();
        colorWatcher = null;
        imageWatcher.stop();
        imageWatcher = null;
	}
}
