/*
 * Holds the tint, background and status bar colours in memory, starting from the resource defaults
 * given the context. Setters replace the colours, but only a change to the status bar colour is
 * pushed to the registered newsstand listeners. refresh replays the current status bar colour to
 * the listeners.
 */
package com.ralsavia.paperlitsp.internal.data;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.util.CompletionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The theme colours, starting from the resource defaults; remote configuration sets new ones.
 */
public class CatalogRepositoryImpl implements CatalogRepository {
    /**
     * A copy-on-write list lets listeners be added while a notification loop is running, without
     * disturbing that loop.
     */
    private final List<NewsstandListener> listeners = new CopyOnWriteArrayList<>();
    private int tintColor;
    private int backgroundColor;
    private int statusBarColor;

    public CatalogRepositoryImpl(Context context) {
        tintColor = ContextCompat.getColor(context, R.color.primary_tint_color_1);
        backgroundColor = ContextCompat.getColor(context, R.color.primary_background_color_1);
        statusBarColor = ContextCompat.getColor(context, R.color.primary_background_color_3);
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getStatusBarColor() {
        return statusBarColor;
    }

    @Override
    public int getIconColor() {
        // Icons follow the tint colour; no separate icon colour is stored.
        return tintColor;
    }

    @Override
    public void setPrimaryTintColor1(int color) {
        tintColor = color;
    }

    @Override
    public void setPrimaryBackgroundColor1(int color) {
        backgroundColor = color;
    }

    @Override
    public void setPrimaryBackgroundColor3(int color) {
        statusBarColor = color;
        // Only this setter notifies listeners; tint and background changes are seen only by later
        // getter calls.
        for (NewsstandListener listener : listeners) {
            listener.onStatusBarColorChanged(color);
        }
    }

    @Override
    public void addListener(NewsstandListener listener) {
        // Adding the same listener twice is ignored, so each change reaches it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void refresh(CompletionCallback callback) {
        // Re-sends the stored colour even when it is unchanged, then calls the callback if one was
        // given.
        for (NewsstandListener listener : listeners) {
            listener.onStatusBarColorChanged(statusBarColor);
        }
        if (callback != null) {
            callback.onDone();
        }
    }
}
