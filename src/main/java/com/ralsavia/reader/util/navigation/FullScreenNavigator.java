/*
 * Shows one panel, built from a given URI, full screen beneath a toolbar with a back or close icon
 * and an optional title from the URI's pptitle query parameter. setUp derives the panel color from
 * the URI's backgroundcolor and opacity parameters, strips the URI fragment before building the
 * descriptor, and starts a remote config watcher that retints the icon. The home item finishes the
 * activity, back is answered by the panel, and destroy stops the watcher and removes the fragment.
 */
package com.ralsavia.reader.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.fragment.panels.PPPanelFragment;
import com.ralsavia.reader.fragment.panels.PanelFragmentFactory;
import com.ralsavia.reader.fragment.panels.web.PPWebPanelFragment;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.service.firebase.RemoteConfigCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.view.PPTextView;

public class FullScreenNavigator implements NavigationHandler {
	
	private AppCompatActivity activity;
	private PPPanelFragment panelFragment;
	private final Uri uri;
	private RemoteConfigWatcher colorWatcher;
	private BitmapDrawable navigationIcon;
	private Toolbar toolbar;
	
	public FullScreenNavigator(Uri uri) {
		this.uri = uri;
	}

	@Override
	public void setUp(AppCompatActivity activity, PanelFragmentFactory panelFragmentFactory, int backgroundColor, int navigationColor, int overlayColor, int titleColor, Uri backgroundImageUri, int hamburgerColor) {
		this.activity = activity;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Any alpha below 255 picks the overlay layout: an overlay of 0x80000000 has alpha 128 and
		// gets it, while 0xFF000000 gets the plain layout.
		if (Color.alpha(overlayColor) < 0xff) {
            activity.setContentView(R.layout.home_fullscreen_activity_overlay);
        } else {
            activity.setContentView(R.layout.home_fullscreen_activity);
        }

        toolbar = activity.findViewById(R.id.toolbar);
		if (toolbar != null) {
		    activity.setSupportActionBar(toolbar);
		}

		// The icon file under the base path's assets is tried first at size 24, tinted with
		// titleColor; if it yields null, the named resource ui-browser-close-icon is used.
		String imagePath = String.format("%s/assets/ui-back-icon.png", AppPaths.getBasePath());
		ResourceHelper rh = new ResourceHelper(activity.getResources(), activity.getAssets());
		navigationIcon = rh.getDrawableFromFile(imagePath, 24, titleColor);
		
		if (navigationIcon == null) {
			String imageName = String.format("ui-browser-%s-icon", "close");
			navigationIcon = rh.getDrawable(imageName, 24, titleColor);
		}
		if (navigationIcon != null) {
			toolbar.setNavigationIcon(navigationIcon);
		}

		
		colorWatcher = new RemoteConfigWatcher("ui-application-navigation-tint-color", activity, new RemoteConfigCallback() {
			@Override
			public void onValueChanged(Object value) {
				String colorString = value.toString();
				
				// #FFFFFFFF is the fallback passed to AppPaths.getColorString; SRC_IN keeps the
				// icon's shape and paints it entirely in the tint color.
				int iconTintColor = Color.parseColor(AppPaths.getColorString(colorString, "#FFFFFFFF"));
				navigationIcon.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
			}
		});
		colorWatcher.start();

		configureActionBar(activity, titleColor);

		int color = parseBackgroundColor(uri.toString());

		// The color above was parsed from the full URI; here a URI ending in #top loses that
		// suffix, and with no fragment getFragment returns null, so the search for #null normally
		// leaves the string unchanged.
		String uriFixed = uri.toString().replace("#"+uri.getFragment(), "");

		ImageView backgroundView = activity.findViewById(R.id.fullscreen_home_background);
		if (backgroundColor != Integer.MAX_VALUE) {
            backgroundView.setBackgroundColor(backgroundColor);
        }
		if (backgroundImageUri != Uri.EMPTY) {
            backgroundView.setImageURI(backgroundImageUri);
        }

		PanelDescriptor descriptor = new PanelDescriptor(uriFixed);
		
		// The factory's result is cast to PPPanelFragment, and commitAllowingStateLoss lets the
		// commit go ahead even after the activity has saved its state.
		panelFragment = (PPPanelFragment) panelFragmentFactory.createFragment(color, descriptor, true);
		panelFragment.setActive(true);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fullscreen_home_content, panelFragment);
		transaction.commitAllowingStateLoss();

	}
	

	/**
	 * Enables the home button with the up indicator and default title hidden; a custom title view
	 * is shown only when pptitle is non-empty and the layout contains the title text view.
	 */
	private void configureActionBar(AppCompatActivity activity, int titleColor) {
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			
			String title = AppPaths.getQueryParameter(uri.toString(), "pptitle");
			if (!StringUtils.isEmpty(title)) {
				actionBar.setCustomView(R.layout.actionbar_custom_layout);
				PPTextView pptv = actionBar.getCustomView().findViewById(R.id.actionbar_custom_layout_title);
				
				if (pptv != null) {
					pptv.setTextColor(titleColor);
					pptv.setText(title);
					actionBar.setDisplayShowCustomEnabled(true);
				}
			}
		}
	}
	
	/**
	 * An eight-character backgroundcolor is read by Color.parseColor as AARRGGBB, leaving 0
	 * (transparent) if parsing fails. Otherwise opacity on a 0 to 10 scale sets alpha, e.g. 5
	 * gives 255*5/10 = 127.5, truncated to 127, and the first six hex digits give red, green and
	 * blue, white when absent; backgroundcolor=FF0000 with opacity 10 yields argb(255, 255, 0, 0).
	 */
	private int parseBackgroundColor(String uriString) {
		
		UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
		sanitizer.setAllowUnregisteredParamaters(true);

		Uri uri = Uri.parse(uriString);
		int color = 0;
		
		String backgroundColor = AppPaths.getQueryParameter(uri.toString(), "backgroundcolor");

		if (!StringUtils.isEmpty(backgroundColor) && backgroundColor.length() == 8) {
			// read color from the url
			try {
				color = Color.parseColor("#"+backgroundColor);
			} catch (Exception e) {
				// keep the default color
			}
		} else {
			// read color from the url
			int alpha = 255;
			
			String opacityString = AppPaths.getQueryParameter(uri.toString(), "opacity");
			if (!StringUtils.isEmpty(opacityString)) {
				// A non-integer opacity makes Integer.parseInt throw NumberFormatException, which
				// is not caught here.
				double opacity = Integer.parseInt(opacityString);
				alpha = (int) (255.0 * opacity / 10.0);
			}

			int rs = 255;
			int gs = 255;
			int bs = 255;
			if (!StringUtils.isEmpty(backgroundColor)) {
				rs = Integer.parseInt(backgroundColor.substring(0, 2), 16);
				gs = Integer.parseInt(backgroundColor.substring(2, 4), 16);
				bs = Integer.parseInt(backgroundColor.substring(4, 6), 16);
			}
			// Alpha 0, from opacity 0, is raised to 1, so this branch never returns a fully
			// transparent color.
			color = Color.argb((alpha == 0) ? 1 : alpha, rs, gs, bs);
		}
				
		
		return color;
	}
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
	
	@Override
	public void onNewIntent(Intent intent) { }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (navigationIcon != null) {
			toolbar.setNavigationIcon(navigationIcon);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu) { }

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Home finishes the activity and returns true to consume the event; the allowsSwipe result
		// is ignored here.
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			panelFragment.allowsSwipe();
			activity.finish();
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public void show() {
		panelFragment.onVisibilityChanged(true);
		panelFragment.setActive(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) { }

	@Override
	public void onPause() { }

	@Override
	public void onStop() { }

	/**
	 * Needs setUp to have run; a web panel has its content cleared and its WebView destroyed
	 * before the fragment is removed.
	 */
	@Override
	public void destroy() {
		colorWatcher.stop();
		if (panelFragment instanceof PPWebPanelFragment) {
			((PPWebPanelFragment)panelFragment).clearContent();
			((PPWebPanelFragment)panelFragment).destroyWebView();
		}

		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(panelFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Does nothing before setUp or when the panel is not a web panel; reloadWebPanel and
	 * stopWebPanel follow the same rule.
	 */
	public void pauseWebPanel() {
		if ((panelFragment != null) && (panelFragment instanceof PPWebPanelFragment)) {
			((PPWebPanelFragment)panelFragment).pause();
		}
	}

	public void reloadWebPanel() {
		if ((panelFragment != null) && (panelFragment instanceof PPWebPanelFragment)) {
			((PPWebPanelFragment)panelFragment).reload();
		}
	}

	public void stopWebPanel() {
		if ((panelFragment != null) && (panelFragment instanceof PPWebPanelFragment)) {
			((PPWebPanelFragment)panelFragment).stopLoading();
		}
	}

	@Override
	public boolean onBackPressed() {
		// The panel's allowsSwipe result is returned as the handled flag for back.
		return panelFragment.allowsSwipe();
	}

}
