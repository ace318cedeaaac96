/*
 * Shows the bookmarked issues of the given publications in a RecyclerView tab, with an edit mode
 * for selecting and deleting them. loadBookmarks rebuilds the entries from the bookmark store on
 * create, resume, tab selection and activation. refreshList then shows them through the adapter,
 * or shows the empty message. While editing, the adapter reports selection changes through the
 * BookmarkCallback methods, which keep the select-all label in step. Deleting asks for
 * confirmation in a yes/no dialog, then removes the matching stored bookmarks and reloads. A local
 * broadcast receiver, registered for as long as the view exists, either reloads the list or leaves
 * edit mode.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.configuration.ConfigurationMapper;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.archive.ArchiveBridge;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.presenter.BookmarkPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ArchiveViewModel;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener.TabType;
import com.ralsavia.paperlitsp.presentation.view.adapter.BookmarksIssueAdapter;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.GridArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.SelectAllController;
import com.ralsavia.reader.fragment.dialogs.GenericDialogFragment;
import com.ralsavia.reader.fragment.dialogs.SimpleYesNoDialogFragment;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookmarksIssueSelectionFragment extends TabbedFragment implements SelectAllController.BookmarkCallback {

    /**
     * Edit mode flag
     */
    private boolean editing = false;

    /**
     * Created in refreshList the first time a non-empty list is shown while the fragment is added.
     * Every use checks it for null except deleteSelected, which is reached only from the dialog
     * that confirmDelete opens once at least one entry is selected.
     */
    private BookmarksIssueAdapter issueAdapter;

    private RecyclerView issueList;
    private LinearLayout contentLayout;
    private PPTextView emptyMessage;

    /**
     * Also the filter passed to findBookmarks, so only bookmarks of these publications are listed.
     */
    private ArrayList<String> publicationList;

    /**
     * Rebuilt in onCreateView for each view. refreshList falls back to a GridArchiveLayout while
     * it is null.
     */
    private BookmarkHelper layoutProvider;

    /**
     * These package-private fields are never assigned in this class; onCreate and onCreateView
     * depend on DependencyInjector.inject having set them.
     */
    ConfigBinder viewSettings;
    ArchiveListener navigator;
    ArchiveBridge archiveBridge;
    IssueMapper issueMapper;
    NewsstandTemplate viewHelper;
    BookmarkPresenter bookmarkPresenter;

    /**
     * True only for more than one publication. For example, null or one publication gives false,
     * and two give true. Passed to the adapter.
     */
    private boolean hasMultiplePublications;

    // Button UI
    private ImageButton deleteButton;
    private Button selectAllButton;
    private Button editButton;

    /**
     * trashIcon only sets the delete button's minimum width; trashIconOff is the image shown when
     * edit mode starts.
     */
    private Drawable trashIcon;
    private Drawable trashIconOff;

    private ProgressBar progressBar;
    /**
     * Null until loadBookmarks gets a non-null result from the store. Each load replaces the whole
     * list, and deleteSelected removes entries from the current one.
     */
    private CopyOnWriteArrayList<BookmarkEntry> bookmarkEntries;
    /**
     * Created in onCreate only when an activity is present; loadIcon reads from it.
     */
    private ResourceHelper resourceLoader;

    /**
     * A separate BookmarkStore used only to delete and save. Reads go through
     * DisplayUtils.getBookmarkStore().
     */
    private final BookmarkStore bookmarkStore = new BookmarkStore();

    private int selectedTemplate;

    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, which is handled as deactivation.
            boolean activate = intent.getBooleanExtra("ArchiveFragment.activate", false);
            onActivateChanged(activate);
        }
    };

    public static BookmarksIssueSelectionFragment newInstance(Context context,
                                                              List<String> publicationList,
                                                              int selectedTemplate) {
        BookmarksIssueSelectionFragment instance = new BookmarksIssueSelectionFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because a Bundle stores ArrayLists. These keys must match the
        // ones read in readArguments.
        args.putStringArrayList("ArchiveIssueSelectionFragment.publicationList", new ArrayList<String>(publicationList));
        args.putInt("ArchiveIssueSelectionFragment.selectedTemplate", selectedTemplate);

        ConfigurationMapper configMapper = new ConfigurationMapper();
        // The title is resolved now and stored, so getTitle needs only the arguments later.
        int tabTitleId = configMapper.bookmarksTitleRes(context);
        String tabTitle = context.getResources().getString(tabTitleId);
        args.putString(TabbedFragment.TITLE_KEY, tabTitle);

        int tabResourceId = configMapper.resolveTabResource(tabTitleId);
        args.putInt("TabbedFragment.tabResourceId", tabResourceId);

        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DependencyInjector.inject(this);
        // Must come before loadBookmarks, which filters the store by publicationList.
        readArguments();
        loadBookmarks();
        Resources res = getResources();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Has to exist before onCreateView calls loadTrashIcons.
            resourceLoader = new ResourceHelper(res, activity.getAssets());
        }
        if (issueAdapter != null) {
            issueAdapter.notifyDataSetChanged();
        }
        // The view model is scoped to this fragment, so the presenter gets the same instance after
        // a configuration change.
        ArchiveViewModel viewModel = ViewModelProviders.of(this).get(ArchiveViewModel.class);
        bookmarkPresenter.attachViewModel(viewModel);
    }

    /**
     * Activation reloads and redraws the list. Deactivation only leaves edit mode, and only if it
     * is on, so a hidden tab does not keep a selection. The receiver is registered only while a
     * view exists, so refreshList has its views here.
     */
    private void onActivateChanged(boolean activate) {
        if (activate) {
            loadBookmarks();
            refreshList();
        } else if (editing) {
            toggleEditMode();
        }
    }

    /**
     * Flips the flag and updates the buttons. Entering edit mode shows select-all, resets its
     * label and shows the delete button with the off icon. Leaving edit mode hides both. The
     * selection is reset both ways, so each edit session starts with nothing selected.
     */
    public void toggleEditMode() {
        editing = !editing;

        if (editing) {
            editButton.setText(R.string.sp_cancel);
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));
            selectAllButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setImageDrawable(trashIconOff);
        } else {
            editButton.setText(R.string.sp_edit);
            selectAllButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        if (issueAdapter != null) {
            issueAdapter.resetSelection();
        }
    }

    public void loadBookmarks() {

        // A null result keeps the previous entries. Otherwise a new list replaces them, and the
        // adapter sees it only once refreshList or onTabSelected hands it over with setEntries.
        List<BookmarkItem> bookmarkItems = DisplayUtils.getBookmarkStore().findBookmarks(publicationList, null);

        // create bookmark entries.
        if (bookmarkItems != null) {
            bookmarkEntries = new CopyOnWriteArrayList<>();
            for (BookmarkItem bookmark : bookmarkItems) {
                bookmarkEntries.add(new BookmarkEntry(bookmark.getIssueId(),bookmark.getPublicationId(), bookmark.getTitle(), bookmark.getCoverUrl(),bookmark.getFilePath()));
            }
        }
    }

    //================================================================================
    // View Lifecycle
    //================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View thisView = inflater.inflate(R.layout.sp_panel_bookmarks, container, false);
        // The panel is styled right after inflation, before any child view is looked up.
        viewHelper.styleBookmarksPanel(selectedTemplate, viewSettings, thisView, getActivity());

        // create the layout helper
        layoutProvider = new BookmarkHelper(viewSettings, archiveBridge, selectedTemplate,
                issueMapper, viewHelper, getActivity(), navigator, bookmarkPresenter);

        progressBar = thisView.findViewById(R.id.pb_archivepanel_progressbar);

        deleteButton = thisView.findViewById(R.id.ib_archivepanel_delete);
        // Must run after deleteButton is found, because it sets that button's minimum width.
        loadTrashIcons();
        deleteButton.setOnClickListener(view -> onDeleteClicked(view));

        selectAllButton = thisView.findViewById(R.id.btn_archivepanel_select_all);
        selectAllButton.setOnClickListener(view -> onSelectAllClicked(view));

        editButton = thisView.findViewById(R.id.btn_archivepanel_modify);
        editButton.setOnClickListener(view -> onEditClicked(view));

        contentLayout = thisView.findViewById(R.id.ll_archivepanel_content);
        emptyMessage = thisView.findViewById(R.id.tv_archivepanel_no_issue);

        issueList = thisView.findViewById(R.id.rv_archivepanel_issues);
        issueList.setHasFixedSize(true);
        // Registered with each view, as onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(activateReceiver,
                new IntentFilter("ArchiveFragment.activateAction"));

        // When the store gave no list, the views keep their layout defaults until onResume calls
        // refreshList.
        if (bookmarkEntries != null) {
            refreshList();
        }
        return thisView;
    }

    private void onDeleteClicked(View view) {
        confirmDelete();
    }

    private void onSelectAllClicked(View view) {
        if (issueAdapter != null) {
            issueAdapter.toggleSelectAll();
        }
        updateSelectAllButton();
    }

    private void onEditClicked(View view) {
        toggleEditMode();
    }

    /**
     * Needs the views from onCreateView. It hides the progress bar, and a null or empty list shows
     * the empty message instead of the issues. The adapter is created once while the fragment is
     * added; later calls swap its entries and give it to a list built again with the view.
     */
    public void refreshList() {
        // The content is shown and the progress bar hidden whether or not there are entries.
        contentLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (bookmarkEntries != null && bookmarkEntries.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
            contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(View.VISIBLE);

            ArchiveLayout currentLayout;
            if (layoutProvider == null) {
                currentLayout = new GridArchiveLayout(getActivity());
            } else {
                currentLayout = layoutProvider.getLayout();
            }
            // The layout is configured before its layout manager is read. A null manager leaves
            // the list's current one in place.
            currentLayout.configure();
            RecyclerView.LayoutManager layoutManager = currentLayout.getLayoutManager();
            if (layoutManager != null) {
                issueList.setLayoutManager(layoutManager);
            }
            // The adapter is created or fed only while the fragment is attached, because it needs
            // the activity.
            if (!isDetached() && isAdded()) {
                if (issueAdapter == null) {
                    issueAdapter = new BookmarksIssueAdapter(this, currentLayout, bookmarkEntries,
                            layoutProvider, hasMultiplePublications, getActivity());
                    issueList.setAdapter(issueAdapter);
                } else {
                    issueAdapter.setEntries(bookmarkEntries);
                    issueAdapter.notifyDataSetChanged();
                    // A list rebuilt with a new view has no adapter, so the existing adapter is
                    // attached to it again.
                    if (issueList.getAdapter() != issueAdapter) {
                        issueList.setAdapter(issueAdapter);
                    }
                }
            }
        } else {
            // With no entries, the downloaded-issues block is hidden and only the empty message is
            // shown.
            contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    private void confirmDelete() {
        // The adapter exists only after refreshList has shown a non-empty list; without it nothing
        // is selected. With nothing selected, no dialog is shown.
        int count = issueAdapter != null ? issueAdapter.countSelected() : 0;
        if (count == 0) {
            return;
        }
        // Create the dialog and give it a listener for operations
        SimpleYesNoDialogFragment dialog = new SimpleYesNoDialogFragment();
        dialog.setCallback(new GenericDialogFragment.ButtonListener() {
            @Override
            public void onPositive() {
                deleteSelected();
            }

            @Override
            public void onNegative() {
                // ignore
            }
        });
        String titleMsg;
        String dialogMsg;
        // When every entry is selected, the delete-all texts are used. Otherwise the plural texts
        // are used, with the count passed as both the quantity and the format argument. For
        // example, 2 of 5 selected gives the plural form for 2 filled with 2.
        if (count == bookmarkEntries.size()) {
            titleMsg = getResources().getString(R.string.sp_bookmarks_deleteall_title);
            dialogMsg = getResources().getString(R.string.sp_ra_dialog_bookmarks_deleteall_msg);
        } else {
            titleMsg = getResources().getQuantityString(R.plurals.ra_dialog_bookmarks_delete_n_issues_title, count);
            dialogMsg = getResources().getQuantityString(R.plurals.sp_ra_dialog_bookmarks_delete_n_issues_msg,
                    count, count);
        }
        Bundle args = new Bundle();
        args.putString("title", titleMsg);
        args.putString("msg", dialogMsg);
        dialog.setArguments(args);
        FragmentActivity activity = getActivity();
        // The dialog is shown only while an activity is present; otherwise the delete request is
        // dropped.
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), "dialog_yes_no");
        }
    }

    private void deleteSelected() {
        // Stored bookmarks are matched to selected entries by issue id only, ignoring case. For
        // each match, the item is deleted through bookmarkStore, removed from the store's list,
        // and the list is saved. The entry is then dropped, and the list is reloaded and redrawn
        // once for every match.
        final CopyOnWriteArrayList<BookmarkEntry> selected = issueAdapter.getSelectedEntries();
        final List<BookmarkItem> storedBookmarks =
                DisplayUtils.getBookmarkStore().getBookmarkList();

        for (int i = 0; i < selected.size(); i++) {
            BookmarkEntry bookmark = selected.get(i);

            for (BookmarkItem stored : storedBookmarks) {
                if (stored.getIssueId().equalsIgnoreCase(bookmark.getIssue().getIssueId())) {
                    bookmarkStore.deleteItem(stored);
                    BookmarkList list = DisplayUtils.getBookmarkStore().getBookmarkList();
                    list.remove(stored);
                    bookmarkStore.saveList(list);
                    bookmarkEntries.remove(bookmark);
                    loadBookmarks();
                    refreshList();
                }
            }
        }
    }

    private void updateSelectAllButton() {
        // The label switches to "deselect all" only when every entry is selected; without an
        // adapter nothing is.
        if (issueAdapter != null && issueAdapter.countSelected() == bookmarkEntries.size()) {
            selectAllButton.setText(getResources().getText(R.string.sp_deselect_all));
        } else {
            selectAllButton.setText(getResources().getText(R.string.sp_select_all));
        }
    }

    /**
     * Load the trash icon and its disabled state graphic.
     */
    private void loadTrashIcons() {
        // Each icon is loaded only once per instance, so later views reuse the drawables already
        // held.
        if (trashIcon == null) {
            trashIcon = loadIcon("trash-icon");
        }
        if (trashIconOff == null) {
            trashIconOff = loadIcon("trash-icon-off");
        }
        if (trashIcon != null) {
            // The button is made at least as wide as the icon is tall.
            int minWidth = trashIcon.getIntrinsicHeight();
            deleteButton.setMinimumWidth(minWidth);
        }
    }

    private Drawable loadIcon(String iconName) {
        return resourceLoader.loadDrawable(iconName, 24);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while getView still returns the view.
        viewSettings.releaseView(getView());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Matches the registration made in onCreateView for each view.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(activateReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that bookmark changes made elsewhere are shown.
        loadBookmarks();
        refreshList();
    }

    // ==================================
    // TabbedFragment implementation
    // ==================================

    @Override
    public String getTitle() {
        Bundle args = getArguments();
        // Without arguments the title is an empty string.
        return args != null ? args.getString(TabbedFragment.TITLE_KEY) : "";
    }

    @Override
    public void onTabSelected() {
        // Only the adapter is updated here. Before the adapter exists, the new entries are shown
        // once refreshList runs.
        loadBookmarks();
        if (issueAdapter != null) {
            issueAdapter.setEntries(bookmarkEntries);
            issueAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabDeselected() {
        // nothing for the moment
    }

    @Override
    public void showIssue(IssueModel issue) {
        updateIssue(issue.getPublicationId(), issue.getIssueId());
    }

    @Override
    public long getTabResourceId() {
        Bundle args = getArguments();
        // Returns -1 when there are no arguments.
        return args != null ? args.getInt("TabbedFragment.tabResourceId") : -1;
    }

    @Override
    public TabType getTabType() {
        return TabType.BOOKMARK;
    }

    @Override
    public String getTabTitle(NewsstandTemplate helper, int templateId) {
        return helper.getBookmarksTitle(templateId);
    }

    // ==================================

    public void updateIssue(String publicationId, String issueId) {
        // a single issue state has changed... update accordingly.
        if (issueAdapter != null) {
            // The adapter takes the issue id first and the publication id second, the reverse of
            // this method's parameters.
            issueAdapter.updateIssue(issueId, publicationId);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            selectedTemplate = args.getInt("ArchiveIssueSelectionFragment.selectedTemplate");
            publicationList = args.getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
        }
        // Computed even without arguments, in which case publicationList is null and the flag is
        // false.
        hasMultiplePublications = (publicationList != null && publicationList.size() > 1);
    }

    // =================================================================================
    // SelectAllController.BookmarkCallback implementation
    // =================================================================================

    @Override
    public boolean isEditing() {
        // Reports the flag that toggleEditMode switches.
        return editing;
    }

    @Override
    public void onSelectionChanged() {
        // Each selection change recomputes the select-all label.
        updateSelectAllButton();
    }

    // ==================================================================
    // instance save/restore
    // ==================================================================

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("ArchiveFragment.publicationList", publicationList);
    }
}
