/*
 * Creates one remote configuration watcher for each binding and records it in a map against its
 * owner view. Watchers are started only after they are recorded, so unbindView and clear can find
 * them. Incoming values are parsed as colours for views, or passed raw to a ValueCallback.
 * Removing watchers happens under the map's lock, but stopping them happens after the lock is
 * released.
 */
package com.ralsavia.paperlitsp.internal.data;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.internal.callback.ValueCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds views and callbacks to remote configuration keys through one watcher per binding; values
 * arrive on the main thread.
 */
public class ConfigBinderImpl implements ConfigBinder {
    private final Context context;
    /** Each watcher with the view that owns it (may be null). */
    private final Map<RemoteConfigWatcher, View> bindings = new LinkedHashMap<>();

    public ConfigBinderImpl(Context context) {
        // Falls back to the given context only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private void watch(int keyRes, View owner, RemoteConfigCallback callback) {
        RemoteConfigWatcher watcher = new RemoteConfigWatcher(context.getString(keyRes), context, callback);
        // The map is shared by watch and remove, so every access takes its lock.
        synchronized (bindings) {
            bindings.put(watcher, owner);
        }
        // Started after it is recorded, so an unbind that runs right after this call also stops
        // it.
        watcher.start();
    }

    @Override
    public void bind(int keyRes, final ValueCallback callback) {
        watch(keyRes, callback.getOwner(), new RemoteConfigCallback() {
            @Override
            public void onValue(Object value) {
                callback.onValue(value);
            }
        });
    }

    @Override
    public void bindView(int keyRes, final View view) {
        watch(keyRes, view, new RemoteConfigCallback() {
            @Override
            public void onValue(Object value) {
                Integer color = parse(value);
                if (color != null) {
                    view.setBackgroundColor(color);
                }
            }
        });
    }

    @Override
    public void bindColor(int keyRes, final View view) {
        // The choice between text colour and background is made once, from whether the key string
        // contains "tint".
        final boolean tint = context.getString(keyRes).contains("tint");
        watch(keyRes, view, new RemoteConfigCallback() {
            @Override
            public void onValue(Object value) {
                Integer color = parse(value);
                if (color == null) {
                    return;
                }
                // A tint key on a view that is not a TextView still sets the background.
                if (tint && view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else {
                    view.setBackgroundColor(color);
                }
            }
        });
    }

    private static Integer parse(Object value) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a colour name. An
            // unparsable value gives null, and the callers then leave the view unchanged.
            return Color.parseColor(value.toString().trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public void unbindView(View view) {
        // Matches by view identity; unbindView(null) removes the bindings made without an owner.
        for (RemoteConfigWatcher watcher : remove(view, false)) {
            watcher.stop();
        }
    }

    @Override
    public void clear() {
        for (RemoteConfigWatcher watcher : remove(null, true)) {
            watcher.stop();
        }
    }

    /**
     * Collects the watchers under the lock and returns them, so they are stopped outside it.
     */
    private ArrayList<RemoteConfigWatcher> remove(View view, boolean all) {
        ArrayList<RemoteConfigWatcher> removed = new ArrayList<>();
        synchronized (bindings) {
            Iterator<Map.Entry<RemoteConfigWatcher, View>> it = bindings.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<RemoteConfigWatcher, View> entry = it.next();
                if (all || entry.getValue() == view) {
                    removed.add(entry.getKey());
                    it.remove();
                }
            }
        }
        return removed;
    }
}
