package com.ralsavia.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.note.NoteRepository;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.util.StringCallback;
import com.ralsavia.reader.util.resources.ResourceManager;

/**
 * What the reader needs from the Application object, which implements this interface.
 */
public interface ReaderApplication {

    /**
     * The issue open in a reader.
     */
    void setCurrentIssue(PPIssue issue);

    PPIssue getCurrentIssue();

    ReaderModel getReaderModel();

    /**
     * Tells web panels when a resource they use has been downloaded.
     */
    ResourceManager getResourceManager();

    NoteRepository getNoteRepository();

    HighlightStore getHighlightStore();

    /**
     * Connectivity listeners: onResult gets "online" or "offline" after each change.
     */
    void addListener(StringCallback listener);

    void removeListener(StringCallback listener);

    /**
     * Reads the connectivity again and tells the listeners when it changed.
     */
    void refresh();

    boolean isOnline();

    /**
     * The same value as isOnline().
     */
    boolean isConnected();

    /**
     * Decodes the image at a URL or local path; null when it cannot be had. Called off the UI
     * thread.
     */
    Bitmap loadBitmap(String url);

    String getTempDirectory();

    /**
     * The same value as AppPaths.getBasePath().
     */
    String getBasePath();

    DisplayMetrics getDisplayMetrics();

    Context getApplicationContext();
}
