/*
 * Takes an issue either from an ACTION_SHOW_ISSUE local broadcast or from the shared
 * selected-issue LiveData, binds it into the template's details layout, then broadcasts
 * ACTION_UPDATE_DETAIL with the same issue. The current issue is kept in a field and saved in the
 * instance state, so a recreated view is bound again without a new event. The receiver is
 * registered from onViewCreated to onDestroyView, and the LiveData observer follows the view
 * lifecycle, so both sources stop with the view.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.internal.di.AppComponentImpl;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateViews;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueRowBinder;
import com.ralsavia.reader.model.IssueModel;

/**
 * The detail pane of templates 1, 2, 7 and 8: shows the selected issue (ReaderEvents) or one sent
 * with show(), then tells the
 * home ("IssueDetailsFragment.updateDetailInfo") which issue it shows.
 */
public class IssueDetailsFragment extends Fragment {
    public static final String ACTION_SHOW_ISSUE = "IssueDetailsFragment.showIssue";
    /**
     * NewstandTabbedContainerFragment listens for this action to pass the shown issue to its tabs.
     */
    public static final String ACTION_UPDATE_DETAIL = "IssueDetailsFragment.updateDetailInfo";
    public static final String EXTRA_ISSUE = "paperlitsp.issuemodel";
    /**
     * The same key NewstandTabbedContainerFragment uses for its template id.
     */
    private static final String ARG_TEMPLATE = "TemplatedFragment.selectedTemplate";

    /**
     * Created directly rather than injected, so every instance uses NewsstandTemplateViews.
     */
    private final NewsstandTemplate template = new NewsstandTemplateViews();
    /**
     * Null until an issue arrives or is restored.
     */
    private IssueModel issue;

    private final BroadcastReceiver showReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an issue extra are ignored.
            IssueModel received = intent.getParcelableExtra(EXTRA_ISSUE);
            if (received != null) {
                showIssue(received);
            }
        }
    };

    public static Fragment newInstance(int template) {
        IssueDetailsFragment fragment = new IssueDetailsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    /** Asks the detail pane to show the issue. */
    public static void show(Context context, IssueModel issue) {
        // LocalBroadcastManager delivers later on the main thread, so the details change after
        // this call returns, and only while a details view has its receiver registered.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SHOW_ISSUE).putExtra(EXTRA_ISSUE, issue));
    }

    private int getTemplate() {
        return requireArguments().getInt(ARG_TEMPLATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before inflating, but bound only in onViewCreated, once the view exists.
            issue = savedInstanceState.getParcelable(EXTRA_ISSUE);
        }
        return inflater.inflate(template.getIssueDetailsLayoutId(getTemplate()), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the unregister in onDestroyView, so the receiver lives exactly as long as
        // the view.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(showReceiver, new IntentFilter(ACTION_SHOW_ISSUE));
        // The issue picked in a newsstand, archive or bookmark tab.
        ReaderEventsProvider.get().getSelectedIssue().observe(getViewLifecycleOwner(), selected -> {
            // LiveData hands its current value to a new observer, so a recreated view shows the
            // last selected issue again and re-announces it.
            if (selected != null) {
                showIssue(selected);
            }
        });
        // A restored issue is bound without a broadcast, unlike showIssue.
        if (issue != null) {
            bind(view, issue);
        }
    }

    private void showIssue(IssueModel shown) {
        issue = shown;
        if (getView() != null) {
            bind(getView(), shown);
        }
        // Sent on every show, even for the same issue, so the tabbed container always learns the
        // current one.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent(ACTION_UPDATE_DETAIL).putExtra(EXTRA_ISSUE, shown));
    }

    /** Its buttons act as the template's issue rows do. */
    private void bind(View view, IssueModel shown) {
        // Dependencies are fetched from the app component on each bind rather than held in fields.
        AppComponentImpl app = DependencyInjector.getAppComponent();
        // Button text and action handler both come from the template for this fragment's id, and a
        // new handler is made for each bound issue.
        IssueRowBinder.bind(view, shown, template.getBuyButtonText(getTemplate()),
                template.createActionHandler(getTemplate(), requireActivity(), shown, app.archiveNavigator(), app.readerPresenter()));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null issue can be stored, so saving before any issue arrived restores null.
        outState.putParcelable(EXTRA_ISSUE, issue);
    }

    @Override
    public void onDestroyView() {
        // requireContext still works here because the fragment is attached during onDestroyView.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(showReceiver);
        super.onDestroyView();
    }
}
