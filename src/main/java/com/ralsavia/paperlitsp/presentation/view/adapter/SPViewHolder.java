package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the template item holders; templates style its itemView through HolderBinder.
 */
public abstract class SPViewHolder extends RecyclerView.ViewHolder {
    public SPViewHolder(View itemView) {
        super(itemView);
    }
}
