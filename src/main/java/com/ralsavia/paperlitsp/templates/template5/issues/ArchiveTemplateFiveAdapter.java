/*
 * Inherits IssueAdapterBasic unchanged. Item, cover and contents clicks run open(), which opens
 * readable or archived issues at page 0 and buys the rest. Price clicks buy, and action clicks are
 * ignored during DOWNLOADING.
 */
package com.ralsavia.paperlitsp.templates.template5.issues;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterBasic;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Newsstand-list handler of template 5: no detail pane, so clicks act directly.
 */
public class ArchiveTemplateFiveAdapter extends IssueAdapterBasic {
    public ArchiveTemplateFiveAdapter(FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        super(activity, issue, listener, presenter);
    }
}
