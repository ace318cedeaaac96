/*
 * Inflates the template's tabbed layout. refresh() then builds an IssueTabsPagerAdapter from the
 * home activity's publication ids and binds it to the ViewPager and the optional sliding tabs. A
 * page selection, whether from a swipe, showTab or the post at the end of refresh, runs select().
 * select() tells the adapter, broadcasts whether the archive and bookmarks panes should be active,
 * and passes the tab type to the home activity. ACTION_UPDATE_DETAIL broadcasts from
 * IssueDetailsFragment forward the shown issue to the adapter while the view exists.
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
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.TabsModel;
import com.ralsavia.paperlitsp.presentation.presenter.newsstand.NewsstandPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateViews;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityListener;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueTabsPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.reader.model.IssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The newsstand's tabs (issues, archive, bookmarks) in the template's tabbed layout. The shown
 * tab sets the home's view mode; the issue shown in the details goes to every tab.
 */
public class NewstandTabbedContainerFragment extends Fragment {
    /**
     * The same key IssueDetailsFragment uses, so both read the template id the same way.
     */
    private static final String ARG_TEMPLATE = "TemplatedFragment.selectedTemplate";

    private final NewsstandTemplate template = new NewsstandTemplateViews();
    /**
     * Made once per fragment instance and handed to every adapter that refresh builds.
     */
    private final NewsstandPresenter presenter = new NewsstandPresenter();
    /**
     * Null before the first refresh and replaced by each later one.
     */
    private IssueTabsPagerAdapter adapter;
    private ViewPager pager;
    private SlidingTabLayout tabs;

    private final BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issue = intent.getParcelableExtra(IssueDetailsFragment.EXTRA_ISSUE);
            // Updates that arrive before refresh has built an adapter, or that carry no issue, are
            // dropped.
            if (adapter != null && issue != null) {
                adapter.showIssue(issue);
            }
        }
    };

    public static NewstandTabbedContainerFragment newInstance(int template) {
        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    /** The template id. */
    public int getTemplateId() {
        return requireArguments().getInt(ARG_TEMPLATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the pager, which is used without a null check; the tabs and the
        // publication button are optional.
        View view = inflater.inflate(template.getTabbedLayoutId(getTemplateId()), container, false);
        pager = view.findViewById(R.id.fragment_tabbed_container_pager);
        tabs = view.findViewById(R.id.fragment_tabbed_container_tabs);
        View selectionButton = view.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
        // Only templates whose layout has this button offer the publication picker here.
        if (selectionButton != null) {
            selectionButton.setOnClickListener(v -> openPublicationSelectionView());
        }
        // ViewPager reports no selection for the initial page, which is why refresh posts its own
        // select.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(detailReceiver,
                new IntentFilter(IssueDetailsFragment.ACTION_UPDATE_DETAIL));
        // The pager already exists at this point, so the first refresh always builds the tabs.
        refresh();
    }

    /** Builds the tabs again for the configured publications. */
    public void refresh() {
        // Calls made before onCreateView has found the pager are ignored.
        if (pager == null) {
            return;
        }
        // The host must implement HomeActivityListener or the cast throws; a null id list becomes
        // an empty one.
        List<String> ids = ((HomeActivityListener) requireActivity()).getHomeConfig().getPublicationIds();
        // Only PPNativeHomeActivity can name a pending publication to preselect; any other host
        // passes null.
        String selected = getActivity() instanceof PPNativeHomeActivity ? ((PPNativeHomeActivity) getActivity()).getPendingId() : null;
        // A new adapter on every refresh, so earlier tabs are replaced rather than merged.
        adapter = new IssueTabsPagerAdapter(this, presenter);
        adapter.configure(new TabsModel(ids != null ? ids : new ArrayList<>()), selected);
        pager.setAdapter(adapter);
        // Every tab stays alive: IssueTabsPagerAdapter leaves a phone's existing tab as it is.
        pager.setOffscreenPageLimit(Math.max(1, adapter.getCount() - 1));
        if (tabs != null) {
            // For example, a single tab hides the strip even for a template that has sliding tabs.
            boolean shown = template.hasSlidingTabs(getTemplateId()) && adapter.getCount() > 1;
            tabs.setVisibility(shown ? View.VISIBLE : View.GONE);
            tabs.setSelectedTemplate(getTemplateId());
            tabs.setViewPager(pager, true);
        }
        // Posted so the current item is read after the pager has taken the new adapter.
        pager.post(() -> select(pager.getCurrentItem()));
    }

    private void select(int position) {
        // An out-of-range position returns early; for example, position 2 with only two tabs does
        // nothing.
        if (adapter == null || position >= adapter.getCount()) {
            return;
        }
        // The cast requires every page to be a TabbedFragment.
        TabbedFragment fragment = (TabbedFragment) adapter.getItem(position);
        adapter.selectFragment(fragment);
        // The archive and bookmarks panes load when shown, and leave their edit mode when not.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(new Intent("ArchiveFragment.activateAction")
                .putExtra("ArchiveFragment.activate", fragment.getTabType() != HomeViewModeListener.TabType.MAIN_PUBLICATION));
        // Only hosts that implement HomeViewModeListener learn the new tab type.
        if (getActivity() instanceof HomeViewModeListener) {
            ((HomeViewModeListener) getActivity()).changeViewMode(fragment.getTabType());
        }
    }

    /** Shows the tab of that kind, if the template has it. */
    public void showTab(HomeViewModeListener.TabType type) {
        // Stops at the first tab of that type. If that tab is already current, setCurrentItem
        // reports no selection and select does not run again.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (((TabbedFragment) adapter.getItem(i)).getTabType() == type) {
                pager.setCurrentItem(i);
                return;
            }
        }
    }

    public void openPublicationSelectionView() {
        // The tag check prevents a second picker from opening while one is already shown.
        if (getChildFragmentManager().findFragmentByTag(PublicationSelectionFragment.TAG) == null) {
            PublicationSelectionFragment.newInstance(getTemplateId()).show(getChildFragmentManager(), PublicationSelectionFragment.TAG);
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onViewCreated, so detail updates stop once the view is gone.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(detailReceiver);
        if (adapter != null) {
            // The adapter is cleared but the field is kept; the next refresh assigns a new one.
            adapter.clear();
        }
        super.onDestroyView();
    }
}
