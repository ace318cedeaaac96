package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;

import com.ralsavia.paperlitsp.R;

/**
 * The notice posted to the Notifier when the home resumes without a network.
 */
public class OfflineMessage {
    public int getMessageResId() {
        return R.string.reader_loadingErrorWhileOffline;
    }

    public String getText(Context context) {
        return context.getString(getMessageResId());
    }
}
