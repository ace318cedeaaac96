/*
 * The base for non-cancelable waiting dialogs. The body is a view inflated from the loading
 * layout, with the subclass's message in its text view, and the title is getCustomTitle, which is
 * null unless overridden. The mode stays 0, so these dialogs show no buttons.
 */
package com.ralsavia.reader.fragment.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.R;

abstract public class SimpleWaitingDialogFragment extends GenericDialogFragment {

    @Override
    protected Object getTitle() {
        return getCustomTitle();
    }

    @Override
    protected Object getBody() {
        return createBodyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-cancelable dialog ignores the back key and outside touches, so it closes only when
        // code dismisses it.
        setCancelable(false);
    }

    protected View createBodyView()
    {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated without a parent because the AlertDialog builder hosts it as its
        // content view.
        View bodyView = inflater.inflate(R.layout.dialog_loading_body, null);
        TextView msgTextView = bodyView.findViewById(R.id.tv_dialog_loading);
        msgTextView.setText(getLoadingMessage());
        return bodyView;
    }

    abstract protected String getLoadingMessage();

    protected View getCustomTitle() {
        return null;
    }
}
