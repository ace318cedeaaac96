/*
 * Builds one cover-flow page from the layout id and issue identifier kept in its arguments, and
 * fills it only when the pager container's tag holds the IssueModel with that identifier. Content
 * goes through IssueRowBinder with no actions, so taps are wired here to the listener the
 * container carries under its own tag key. The adapter must set both container tags before the
 * view is created; otherwise the page keeps its inflated, unbound look.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.IssueModel;

/**
 * One cover-flow page. The page container carries the bound IssueModel as its tag (set by the
 * adapter) and its click listener, which gets the taps on the cover, the price and the buttons; a
 * tap elsewhere goes to the container.
 */
public class CoverFlowIssueFragment extends Fragment {
    /**
     * The arguments are the fragment's only state, so they come back unchanged when the framework
     * recreates the fragment.
     */
    private static final String ARG_LAYOUT = "CoverFlowIssueFragment.layout";
    private static final String ARG_ISSUE = "CoverFlowIssueFragment.issueIdentifier";

    public static Fragment newInstance(int layoutResId, String issueIdentifier) {
        CoverFlowIssueFragment fragment = new CoverFlowIssueFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResId);
        args.putString(ARG_ISSUE, issueIdentifier);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * requireArguments throws for a fragment built without newInstance.
     */
    public String getIssueIdentifier() {
        return requireArguments().getString(ARG_ISSUE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(requireArguments().getInt(ARG_LAYOUT), container, false);
        // With no container there is no tag, so the page is returned as inflated.
        Object tag = container != null ? container.getTag() : null;
        // The identifier check keeps the page from showing another issue when the container's tag
        // already holds a different IssueModel; the model's identifier is compared through
        // toString.
        if (tag instanceof IssueModel && getIssueIdentifier().equals(((IssueModel) tag).getIdentifier().toString())) {
            IssueRowBinder.bind(view, (IssueModel) tag, R.string.sp_buy, null);
            // If nothing is stored under this key the cast yields null, and the parts below get no
            // listener.
            View.OnClickListener listener = (View.OnClickListener) container.getTag(R.id.issue_page_click_listener);
            // Only these four parts get the shared listener; a part the layout lacks is skipped.
            for (int id : new int[]{R.id.issue_list_element_cover_image, R.id.issue_list_element_price,
                    R.id.issue_list_action_button, R.id.issue_list_element_toc_button}) {
                View part = view.findViewById(id);
                if (part != null) {
                    part.setOnClickListener(listener);
                }
            }
        }
        return view;
    }
}
