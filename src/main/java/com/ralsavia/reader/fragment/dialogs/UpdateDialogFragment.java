/*
 * A non-cancelable waiting dialog with no title whose body shows the app's update-in-progress
 * string. Its message is read through the activity's resources, so it must be attached when the
 * body is built.
 */
package com.ralsavia.reader.fragment.dialogs;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.paperlitcore.R;

/**
 * Waiting dialog shown while an update is in progress.
 */
public class UpdateDialogFragment extends SimpleWaitingDialogFragment {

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
        return getActivity().getResources().getString(R.string.update_in_progress);
    }

    @Override
    protected View getCustomTitle() {
        return null;
    }
}
