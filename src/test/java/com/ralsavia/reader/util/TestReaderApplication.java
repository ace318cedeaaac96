package com.ralsavia.reader.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ralsavia.reader.ReaderApplication;

import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric application seen as the app's ReaderApplication, with connectivity the test sets.
 */
class TestReaderApplication extends ContextWrapper implements ReaderApplication {

    boolean online = true;
    int refreshes;

    TestReaderApplication() {
        super(RuntimeEnvironment.getApplication());
    }

    @Override
    public void addListener(StringCallback listener) {
    }

    @Override
    public void removeListener(StringCallback listener) {
    }

    @Override
    public void refresh() {
        refreshes++;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isConnected() {
        return online;
    }

    @Override
    public Bitmap loadBitmap(String url) {
        return null;
    }

    @Override
    public String getTempDirectory() {
        return getCacheDir().getPath();
    }

    @Override
    public String getBasePath() {
        return getFilesDir().getPath();
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }
}
