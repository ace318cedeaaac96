package com.ralsavia.paperlitsp.templates.style.holder;

import android.content.Context;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.templates.style.tint.TintStyleBinder;
import com.ralsavia.reader.util.ColorUtils;

/**
 * Puts a holder style on a row at once: background on the row, text colour on its texts, each
 * bound to its config key when there is a binder.
 */
public class HolderBinder {
    private final HolderStyleC style;
    private final ConfigBinder configBinder;
    private final SPViewHolder holder;

    public HolderBinder(HolderStyleC style, ConfigBinder configBinder, SPViewHolder holder) {
        this.style = style;
        this.configBinder = configBinder;
        this.holder = holder;
    }

    /** The styles give every position the same colours. */
    public void bind(int position) {
        View row = holder.itemView;
        Context context = row.getContext();
        if (style.getBackgroundColor() != -1) {
            row.setBackgroundColor(ColorUtils.getColor(context, style.getBackgroundColor()));
            if (configBinder != null) {
                configBinder.bindColor(style.getBackgroundKey(), row);
            }
        }
        if (style.getTintColor() != -1) {
            TintStyleBinder.tint(row, ColorUtils.getColor(context, style.getTintColor()), style.getTintKey(), configBinder);
        }
    }
}
