/*
 * Lets an embedding screen supply the item layout, the view holders, their binding and the
 * ArchiveLayout that the archive list uses.
 */
package com.ralsavia.reader.fragment.archive;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;

public interface ArchiveHost
{
	int getItemLayout();

	RecyclerView.ViewHolder createViewHolder(View rootView, IssueAdapterSource source);

	ArchiveAdapter bindViewHolder(RecyclerView.ViewHolder holder, ArchiveIssueItem item);

	ArchiveLayout getLayout();
}
