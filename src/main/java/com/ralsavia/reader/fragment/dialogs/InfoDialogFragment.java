/*
 * A GenericDialogFragment that takes its title and body from the "title" and "msg" string
 * arguments, returning null for both when there are no arguments. It keeps the default mode 0, so
 * it shows no buttons.
 */
package com.ralsavia.reader.fragment.dialogs;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class InfoDialogFragment extends GenericDialogFragment
{
    @Override
    protected Object getTitle() {
        if (getArguments() != null)
            return getArguments().getString("title");
        else
            return null;
    }

    @Override
    protected Object getBody() {
        if (getArguments() != null)
            return getArguments().getString("msg");
        else
            return null;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // Committing with state loss allowed lets it show after the activity has saved its state,
        // but then the dialog may not come back after a restore.
        transaction.commitAllowingStateLoss();
    }
}
