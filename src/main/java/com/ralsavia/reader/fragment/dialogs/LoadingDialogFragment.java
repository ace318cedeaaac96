/*
 * A non-cancelable waiting dialog whose body shows the app's loading string. It has no title,
 * because getCustomTitle returns null and getTitle passes that on.
 */
package com.ralsavia.reader.fragment.dialogs;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.paperlitcore.R;

/**
 * Waiting dialog showing a loading message.
 */
public class LoadingDialogFragment extends SimpleWaitingDialogFragment {

    @Override
    protected Object getTitle() {
        return getCustomTitle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class already sets this.
        setCancelable(false);
    }

    @Override
    protected String getLoadingMessage() {
        return getActivity().getString(R.string.sp_loading);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }
}
