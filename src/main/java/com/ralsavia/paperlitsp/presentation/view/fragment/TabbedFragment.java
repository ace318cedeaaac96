package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.presenter.newsstand.NewsstandPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;
import com.ralsavia.reader.model.IssueModel;

/**
 * A tab of the newsstand (issues, archive, bookmarks). The pager calls onTabSelected and
 * onTabDeselected, which by default become onTabShown and onTabHidden.
 */
public abstract class TabbedFragment extends Fragment {
    public static final String TITLE_KEY = "TabbedFragment.title";
    public static final String ARG_TAB_TITLE = TITLE_KEY;

    protected Object retainedReference;
    protected NewsstandPresenter newsstandPresenter;

    public abstract String getTitle();

    public abstract void showIssue(IssueModel issue);

    /** Also the pager's item id and fragment tag. */
    public abstract long getTabResourceId();

    public abstract HomeViewModeListener.TabType getTabType();

    public abstract String getTabTitle(NewsstandTemplate template, int templateId);

    public void onTabSelected() {
        onTabShown();
    }

    public void onTabDeselected() {
        onTabHidden();
    }

    public void onTabShown() {
    }

    public void onTabHidden() {
    }

    /** Shows a loading error's message to the user. */
    protected void showErrorMessage(String message) {
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void setPresenter(NewsstandPresenter presenter) {
        newsstandPresenter = presenter;
    }
}
