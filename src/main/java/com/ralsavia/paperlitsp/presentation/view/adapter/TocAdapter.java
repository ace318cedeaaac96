/*
 * Shows table-of-contents titles as plain strings; subclasses choose the row layout, which must
 * contain a TextView with id android.R.id.text1. setEntries replaces the whole list and redraws
 * every row, and a tap reports the row's position to the listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the table of contents dialog; a tap reports the entry's index. Phone and tablet differ
 * in the row layout.
 */
public abstract class TocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnEntryClickListener {
        void onEntryClick(int index);
    }

    private List<String> entries = new ArrayList<>();
    private OnEntryClickListener listener;

    protected abstract int getRowLayout();

    public void setEntries(List<String> entries) {
        // Null becomes an empty list, so getItemCount and binding need no null checks.
        this.entries = entries != null ? entries : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(entries.get(position));
        // The position is read when the tap happens, not when the row was bound, so it follows
        // moved rows; RecyclerView reports NO_POSITION (-1) for a holder that is being removed.
        holder.itemView.setOnClickListener(v -> {
            // The listener is looked up at tap time, so one set after binding still takes effect.
            if (listener != null) {
                listener.onEntryClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
