package com.ralsavia.paperlitsp.presentation.presenter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.ralsavia.reader.navigation.ArchiveListener;

/** The reader's view model, holding the navigator that opens issues from it. */
public class ReaderViewModel extends AndroidViewModel {
    private final ArchiveListener listener;

    public ReaderViewModel(Application app, ArchiveListener listener) {
        super(app);
        this.listener = listener;
    }
}
