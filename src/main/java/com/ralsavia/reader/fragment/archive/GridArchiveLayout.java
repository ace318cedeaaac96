/*
 * Lays out archive issues in a vertical grid. Its columns and their width depend on orientation
 * and screen width, and configure must run before the getters give useful values.
 */
package com.ralsavia.reader.fragment.archive;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;

public class GridArchiveLayout implements ArchiveLayout
{
	private int columnWidth;
	private RecyclerView.LayoutManager layoutManager;
	private Activity activity;

	public GridArchiveLayout(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void configure() {
		boolean isLandscape = activity.getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE;

		// Five columns in landscape, four otherwise.
		int numColumns = isLandscape ? 5 : 4;

		layoutManager = new GridLayoutManager(activity, numColumns, GridLayoutManager.VERTICAL, false);

		//Larghezza della colonna al netto del padding
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The cast applies to the dimension before doubling: 8.5 becomes 8, then 16.
		int horizontalPadding = (int) activity.getResources().getDimension(R.dimen.ra_issue_container_padding) * 2;
		// Example: a 1080-pixel width in portrait with 16 pixels of padding gives 1080 / 4 - 16 =
		// 254.
		columnWidth = metrics.widthPixels / numColumns - horizontalPadding;
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		// Null until configure has been called.
		return layoutManager;
	}

	@Override
	public int getColumnWidth() {
		return columnWidth;
	}
}
