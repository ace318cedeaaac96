package com.ralsavia.reader.util;

import android.content.Context;

/**
 * Reader helpers bound to the application, provided by the AppModule.
 */
public class ReaderUtil {

    private final Context application;

    public ReaderUtil(Context application) {
        this.application = application;
    }
}
