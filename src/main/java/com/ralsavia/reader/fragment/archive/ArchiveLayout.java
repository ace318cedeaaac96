/*
 * Supplies the layout manager and column width for the issue list.
 */
package com.ralsavia.reader.fragment.archive;

import androidx.recyclerview.widget.RecyclerView;

public interface ArchiveLayout
{
	void configure();

	RecyclerView.LayoutManager getLayoutManager();

	int getColumnWidth();
}
