package com.ralsavia.readers;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.controller.ReaderController;

/**
 * The activity of a reader screen, which owns the reader's controller.
 */
public abstract class ReaderHost extends AppCompatActivity {

    public abstract ReaderController getReaderController();

    public ReaderController getController() {
        return getReaderController();
    }
}
