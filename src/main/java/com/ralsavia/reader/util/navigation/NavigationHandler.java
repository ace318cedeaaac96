/*
 * Defines what a host activity calls on its navigation style: setUp builds the layout and root
 * content, the remaining methods relay lifecycle, menu and back events, and show marks the content
 * as visible.
 */
package com.ralsavia.reader.util.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.fragment.panels.PanelFragmentFactory;

public interface NavigationHandler {
	public void setUp(AppCompatActivity context, PanelFragmentFactory panelFragmentFactory, 
			int backgroundColor, int navigationColor, int overlayColor, int titleColor, Uri backgroundImageUri, int hamburgerColor);
	public void destroy();
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	public void onNewIntent(Intent intent);
	public void onConfigurationChanged(Configuration newConfig);
	public void onCreateOptionsMenu(Menu menu);
	/**
	 * The boolean methods report whether the event was handled.
	 */
	public boolean onOptionsItemSelected(MenuItem menuItem);
	public void onPrepareOptionsMenu(Menu menu);
	public void onPause();
	public void onStop();
	public boolean onBackPressed();

	public void show();
}
