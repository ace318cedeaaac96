/*
 * Drives the issue reader screen: it takes the issue model and page from the saved state or the
 * launching intent, loads the issue, and has the tracker verify it before putting either the
 * reader or a download fragment in the content frame. Subclasses supply the reader and thumbnail
 * fragments, the issue key and loadIssueData, whose outcome decides between the two in showReader.
 * contentLoaded, set once the reader fragment is placed, gates both the toolbar menu and page
 * navigation. Page positions are one-based and are written to the position store on each page load
 * and on pause. The bookmarks panel, thumbnails and configured toolbar commands are driven from
 * the toolbar menu and back navigation.
 */
package com.ralsavia.hpubreader.common.view.reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.ViewBinderRegistry;
import com.ralsavia.hpubreader.common.ReaderUtils;
import com.ralsavia.hpubreader.common.parse.ParseFailedException;
import com.ralsavia.hpubreader.common.view.toolbar.ToolbarVisibilityController;
import com.ralsavia.hpubreader.common.view.fragment.IssueDownloadFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueReaderFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueThumbnailsFragment;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.PageNumber;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.handler.ActionHandler;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.gesture.TapListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PageCapture;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.IssueDownloadListener;
import com.ralsavia.reader.util.IssueHost;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.log.DebugLog;
import com.ralsavia.readers.ShareHelper;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.ui.TouchAreaListener;

import java.util.List;

/**
 * An abstract reader activity to specialize to implement readers based on
 * different reading web views
 */
public abstract class ReaderActivity extends AppCompatActivity implements
        IssueDownloadFragment.DownloadCallbacks, IssueFragment.IssueFragmentListener, IssueReaderFragment.ReaderListener, IssueThumbnailsFragment.ThumbnailListener,
                                                                        ReaderHost, IssueHost {
    public static final String TAG = ReaderActivity.class.getSimpleName();

    /**
     * False until showReader's success path runs; while false the options menu stays empty and
     * isNavigable reports false.
     */
    protected boolean contentLoaded = false;
    /**
     * One-based current page, with the first page as 1, once onPageLoaded has run; before that it
     * holds the restored value, which is 0 when neither the bundle nor the intent has one.
     */
    protected int pageIndex = 0;
    /**
     * Thumbnail path passed in with the most recently loaded page.
     */
    protected String thumbnailPath = "";
    private BookmarksFragment bookmarksFragment;
    private Toolbar toolbar;
    protected IssueLoader issueLoader;
    private TapListener tapListener;

    protected IssueDownloadListener readerLauncher;
    protected ArchiveListener issueHandler;
    AppConfiguration toolbarConfig;
    ReaderHelper positionStore;
    protected BookmarkStore bookmarkStore;
    ActionHandler actionHandler;
    TaskExecutor executor;
    protected ReaderModel issueTracker;
    protected BookmarkItem currentBookmark;
    protected IssueModel issueModel;
    /**
     * Maps the menu ids given to configured toolbar commands to their action strings;
     * addToolbarCommands fills it and onOptionsItemSelected reads it.
     */
    private SparseArray<String> menuActionKeys = new SparseArray<>();
    /**
     * The loaded issue; it is null until issueLoader reports it in loadIssue, while issueModel is
     * available from onCreate on.
     */
    protected PPIssue issue;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before any other setup and hands this activity to the registry's delegate; if no
        // ViewBinder has been registered, the static call throws a NullPointerException.
        ViewBinderRegistry.bindReader(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_reader);

        setupToolbar();
        restoreState(bundle);
        bookmarksFragment = (BookmarksFragment) getSupportFragmentManager().findFragmentById(com.ralsavia.readers.R.id.bookmarks_fragment);
        // Also on recreation: the loaded issue and the reader's data are not saved, so they are
        // loaded again from the restored issue model.
        loadIssue();

        // Comes after setupToolbar and the bookmarks lookup because the visibility controller it
        // builds takes both the toolbar and the bookmarks fragment.
        setupTouchAreas();
    }

    private void restoreState(Bundle bundle) {
        // A saved bundle wins over the intent, so a recreated activity keeps the page it had
        // reached instead of the launch page; a missing page key yields 0, and a missing model
        // leaves issueModel null.
        if (bundle != null) {
            issueModel = bundle.getParcelable("paperlitsp.issuemodel");
            pageIndex = bundle.getInt("READER_INTENT_PAGE_NUMBER", 0);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                issueModel = intent.getParcelableExtra("paperlitsp.issuemodel");
                pageIndex = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
            }
        }
        DebugLog.log(issueModel);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Keys match those read back in restoreState.
        bundle.putParcelable("paperlitsp.issuemodel", issueModel);
        bundle.putInt("READER_INTENT_PAGE_NUMBER", pageIndex);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order: hold the display, resume the shared WebView timers, rebuild the menu for the
        // current bookmark state, let the launcher finish, then drop any leftover loading dialog.
        DisplayUtils.acquire(this);
        scheduleWebTimers();
        supportInvalidateOptionsMenu();
        resumeLoader();

        dismissLoadingDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Builds a fresh PPIssue from issueModel instead of using issue, which is still null if
        // loading has not finished.
        PPIssue issue = new PPIssue(issueModel);
        positionStore.savePosition(issue, pageIndex);
        DisplayUtils.release(this);
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public PageNumber getPageLocation() {
        // pageIndex already counts from 1, so it is reported as one-based.
        return new PageNumber(pageIndex, PageNumber.Base.ONE_BASED);
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public boolean isIssueReadable() {
        // A null model counts as not readable.
        return issueModel == null ? false : issueModel.isReadable();
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay first: the thumbnails, then the bookmarks panel, and
        // only otherwise leaves the screen.
        if (isThumbnailsShown()) {
            toggleThumbnails();
        } else if (bookmarksFragment != null && bookmarksFragment.isShowing()) {
            bookmarksFragment.hide();
        } else {
            super.onBackPressed();
        }

        // Runs after all three branches, so a download in progress is cancelled even when back
        // only closed an overlay.
        cancelDownload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Before the content loads, the menu stays empty but true is still returned;
        // invalidateOptionsMenu in onIssueReady and onPageLoaded rebuilds it later.
        if (contentLoaded) {
            menuInflater.inflate(R.menu.menu_reader, menu);
            addToolbarCommands(menu);
            // updateBookmarkIcon and updateShareIcon read the items at index 0 and 1, so they run
            // after the inflation.
            updateBookmarkIcon(menu);
            updateShareIcon(menu);
            tintToolbarIcons(menu);
        }
        return true;
    }

    @Override
    public void onDownloadCompleted() {
        // The progress save runs on its own thread while showReader goes ahead without waiting.
        saveProgressAsync();
        showReader();
    }

    @Override
    public void onIssueReady() {
        invalidateOptionsMenu();
    }

    @Override
    public void onIssueDestroyed() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int actionId = item.getItemId();

        // Only ids registered by addToolbarCommands have an action; for any other item
        // SparseArray.get gives null, and that null is passed to the handler. When the handler
        // reports true the activity finishes, otherwise the bookmark and share ids are handled
        // below.
        String action = menuActionKeys.get(actionId);
        if (actionHandler.handleAction(this, action)) {
            finish();
        } else {
            Log.d(TAG, "action=" + item.getTitle());
            if (actionId == R.id.action_bookmark) {
                toggleBookmarks();
            } else if (actionId == R.id.action_share) {
                share();
            }
        }
        // Returns true for every item, whether or not it was handled.
        return true;
    }

    @Override
    public void onPageLoaded(int pageNumber, String thumbnailPath) {
        int newPageIndex = pageNumber + 1; // One-based ==> 1st page has index 1
        // savePage runs before the field changes, so it still sees the old page: moving from page
        // 3 with pageNumber 4 stores position 3, then records page 5.
        savePage(newPageIndex);
        pageIndex = newPageIndex;
        this.thumbnailPath = thumbnailPath;
        // Rebuilds the menu so the bookmark icon matches the new page.
        invalidateOptionsMenu();
    }

    @Override
    public void onThumbnailSelected(int page) {
        IssueReaderFragment reader = getReaderFragment();
        if (reader != null) {
            reader.goToPage(page);
        }
        // The thumbnails close even when there is no reader fragment to navigate.
        toggleThumbnails();
    }

    public IssueReaderFragment getReaderFragment() {
        // Looked up by tag because showReader places it under IssueReaderFragment.TAG.
        return (IssueReaderFragment) getSupportFragmentManager().findFragmentByTag(IssueReaderFragment.TAG);
    }

    public void share() {
        new ShareHelper().share(this);
    }

    public void notifyIssueHandler() {
        if (this.issueHandler != null) {
            // Passes issue as it stands, which is null if the issue has not loaded.
            issueHandler.notifyIssue(this, issue);
        }
    }

    public void toggleThumbnails() {
        // Whether the thumbnails are shown is read from the fragment manager by tag, so no
        // separate flag has to be kept in step.
        if (isThumbnailsShown()) {
            removeFragment(getThumbnailsFragment());
        } else {
            addFragment(createThumbnailsFragment(), IssueThumbnailsFragment.TAG);
        }
    }

    public void dismissLoading() {
        if (tapListener != null){
            tapListener.dismiss();
        }
    }

    protected void resumeLoader() {
        // readerLauncher is called without a null check, so it must be set before onResume and
        // before showReader succeeds.
        readerLauncher.onFinish();
    }

    @Override
    public void captureScreen(PageCapture.Callback callback) {
        try {
            IssueReaderFragment readerFragment = getReaderFragment();
            // Fails early when there is no reader fragment or it has no view yet.
            if (readerFragment == null || readerFragment.getView() == null) {
                callback.onFailed();
            } else {
                View view = getReaderFragment().getView();
                // Captures the view at its current size in ARGB_8888; a view of zero width or
                // height makes createBitmap throw, and the catch turns that into onFailed.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
                callback.onCaptured(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed();
        }
    }

    protected void openIssue(PPIssue issue) {
        readerLauncher.onIssueOpened(this, issue, this);
    }

    protected void loadIssue() {
        // The loader gets a PPIssue built from issueModel, so issueModel must be non-null here.
        issueLoader.setIssue(new PPIssue(issueModel));
        issueLoader.load(new ContentLoadListener() {
            @Override
            public void onLoaded(PPIssue issue) {
                super.onLoaded(issue);
                Log.d(TAG, "onIssueLoaded: issueId=" + issue.getId());
                ReaderActivity.this.issue = issue;
                // Once loaded, the tracker verifies the publication and issue ids, and its answer
                // chooses between the reader and the download fragment in onChecked.
                issueTracker.verifyIssue(issueModel.getPublicationId(), issueModel.getIssueId(), this::onChecked);
            }

            private void onChecked(Boolean verified) {
                if (verified) {
                    showReader();
                } else {
                    showDownloadFragment();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the state is saved on a background thread before the base handling
                // runs; saveIssueState skips the save when no issue has been loaded.
                saveStateAsync();
                super.onError(e);
            }
        }, false);
    }

    /**
     * Called by showReader once the issue data has loaded; the result is placed in the content
     * frame under IssueReaderFragment.TAG.
     */
    public abstract IssueReaderFragment createReaderFragment();

    /**
     * To be implemented by subclasses, notifies the callback when data is ready
     */
    public abstract void loadIssueData(ReaderLoadCallback callback) throws ParseFailedException;

    /**
     * Called by toggleThumbnails each time the thumbnails open; the result is added under
     * IssueThumbnailsFragment.TAG.
     */
    public abstract IssueThumbnailsFragment createThumbnailsFragment();

    /**
     * Used in updateBookmarkIcon as part of the key for the current page's bookmark.
     */
    public abstract String getIssueKey();

    private void addFragment(Fragment fragment, String tag) {
        try {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment, tag).commit();
        } catch (IllegalStateException e) {
            // Ignored: the transaction can't be committed once the state is saved
        }
    }

    /**
     * Clearing the click listener leaves touch handling to the given listener alone.
     */
    private void bindTouchListener(View.OnTouchListener listener, int viewId) {
        View component = findViewById(viewId);
        if (component != null) {
            component.setOnTouchListener(listener);
            component.setOnClickListener(null);
        }
    }

    private void trackIssue() {
        issueTracker.track(issue);
    }

    private void cancelDownload() {
        // Looked up by tag, so this does nothing unless a download fragment is currently added.
        Fragment downloadFragment = getSupportFragmentManager().findFragmentByTag(IssueDownloadFragment.TAG);
        if (downloadFragment != null) {
            ((IssueDownloadFragment) downloadFragment).cancelDownload();
        }
    }

    /**
     * Resumes the WebView timers, which are shared by all web views
     */
    private void scheduleWebTimers() {
        DisplayUtils.post(() -> resumeWebTimers());
    }

    private void resumeWebTimers() {
        // The throwaway WebView only gives access to resumeTimers, whose effect is not tied to
        // this instance.
        WebView webview = new WebView(this);
        webview.resumeTimers();
    }

    private boolean isThumbnailsShown() {
        return getThumbnailsFragment() != null;
    }

    private void showReader() {
        try {
            loadIssueData(new ReaderLoadCallback() {
                @Override
                public void onLoaded() {
                    // The fragment is placed first, then the issue is tracked and set on the
                    // application, the launcher is told it opened, and contentLoaded is set last.
                    replaceFragment(R.id.content_frame, createReaderFragment(), IssueReaderFragment.TAG);
                    trackIssue();
                    ((ReaderApplication) getApplication()).setCurrentIssue(issue);
                    openIssue(issue);

                    resumeLoader();
                    // From here on, the next menu rebuild inflates the toolbar items and
                    // isNavigable reports true.
                    contentLoaded = true;
                }

                @Override
                public void onError() {
                    // A reported error and a ParseFailedException from loadIssueData both lead to
                    // the download screen.
                    showDownloadFragment();
                }
            });
        } catch (ParseFailedException e) {
            e.printStackTrace();
            showDownloadFragment();
        }
    }

    private IssueThumbnailsFragment getThumbnailsFragment() {
        return (IssueThumbnailsFragment) getSupportFragmentManager().findFragmentByTag(IssueThumbnailsFragment.TAG);
    }

    private void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } catch (IllegalStateException e) {
            // Ignored: the transaction can't be committed once the state is saved
        }
    }

    private void dismissLoadingDialog() {
        DialogFragment loadingDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("loading_dialog");
        if (loadingDialog != null) {
            // Allowing state loss lets the dismissal go through without the saved-state check that
            // dismiss applies.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    private void replaceFragment(int container, Fragment fragment, String tag) {
        try {
            // The issue may finish loading after the state is saved; the fragment then shows on
            // the return to the reader.
            getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            // Ignored: the activity is already destroyed
        }
    }

    private void setMenuItemEnabled(MenuItem item, int iconId) {
        // Any positive resource id shows and enables the item with that icon; zero or a negative
        // value hides and disables it.
        if (iconId > 0) {
            item.setIcon(iconId);
            item.setVisible(true);
            item.setEnabled(true);
        } else {
            item.setVisible(false);
            item.setEnabled(false);
        }
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setupNavigationIcon();
        // The navigation icon behaves exactly like the back key, including the download cancel.
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
    }

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    private void setupNavigationIcon() {
        Drawable backButton = loadBackDrawable();
        if (backButton != null) {
            // SRC_IN keeps the drawable's shape and replaces its colours with the tint; a null
            // drawable skips tinting and is still set, which leaves no navigation icon.
            backButton.setColorFilter(getResources().getColor(R.color.primary_tint_color_1), PorterDuff.Mode.SRC_IN);
        }
        toolbar.setNavigationIcon(backButton);
    }

    private Drawable loadBackDrawable() {
        // From Lollipop on, the theme-aware getDrawable overload is used; older versions use the
        // one-argument form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ?
                getResources().getDrawable(R.drawable.ic_back, getTheme()) :
                getResources().getDrawable(R.drawable.ic_back);
    }

    private void addToolbarCommands(Menu menu) {
        List<ToolbarCommand> commands = toolbarConfig.getToolbarCommands();
        // Each command's list index becomes its menu id, so disabled commands leave gaps: with A
        // enabled, B disabled and C enabled, the items get ids 0 and 2, and menuActionKeys maps
        // those to the actions of A and C.
        for (int i = 0; i < commands.size(); i++) {
            ToolbarCommand command = commands.get(i);
            if (command.isEnabled()) {
                try {
                    MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE, command.getTitle());
                    menuActionKeys.put(menuItem.getItemId(), command.getAction());

                    if (!StringUtils.isEmpty(command.getIconUrl())) {
                        // The icon loads on the executor, so the item first shows its title and
                        // gets the icon later.
                        executor.execute(() -> loadCommandIcon(command, menuItem));
                    }
                    MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private void loadCommandIcon(ToolbarCommand command, MenuItem menuItem) {
        // Runs on the executor; the icon is applied through DisplayUtils.post instead of being set
        // here.
        Bitmap bitmap = DisplayUtils.getStorage().loadBitmap(command.getIconUrl());
        DisplayUtils.post(() -> applyIcon(bitmap, menuItem));
    }

    private void applyIcon(Bitmap bitmap, MenuItem menuItem) {
        Drawable icon = new BitmapDrawable(getResources(), bitmap);
        menuItem.setIcon(icon);
    }

    private void setupTouchAreas() {
        tapListener = new ToolbarVisibilityController(toolbar, bookmarksFragment);
        final TouchAreaListener touchListener = new TouchAreaListener(this, tapListener);

        final String top = "top";
        final String bottom = "bottom";
        // The empty space under the bookmarks list
        bindTouchListener(touchListener, com.ralsavia.readers.R.id.reader_bookmarks_empty_space);

        // The switch value is the constant bottom, so only the bottom touch area receives the
        // listener.
        switch (bottom) {
            case top:
                bindTouchListener(touchListener, R.id.ui_touch_area_top);
                break;
            case bottom:
                bindTouchListener(touchListener, R.id.ui_touch_area_bottom);
                break;
        }
    }

    private void showDownloadFragment() {
        // issue.getSource() is read here, so issue must already be non-null.
        IssueDownloadFragment downloadFragment = IssueDownloadFragment.newInstance(issueModel, issue.getSource());

        replaceFragment(R.id.content_frame, downloadFragment, IssueDownloadFragment.TAG);
    }

    private void toggleBookmarks() {
        // Does nothing when the layout has no bookmarks fragment.
        if (bookmarksFragment == null) {
            return;
        }

        if (bookmarksFragment.isShowing()) {
            bookmarksFragment.hide();
        } else {
            bookmarksFragment.show();
        }
    }

    private void saveStateAsync() {
        // Each call starts a new thread.
        new Thread(this::saveIssueState).start();
    }

    private void saveIssueState() {
        if (issue != null) {
            String basePath = DisplayUtils.getStorage().getBasePath();
            positionStore.saveState(issue, issue.getSource(), basePath);
        }
    }

    private void saveProgressAsync() {
        new Thread(this::saveProgress).start();
    }

    private void saveProgress() {
        String basePath = DisplayUtils.getStorage().getBasePath();
        // Finds the issue's index among the stored assets by its source and saves the state with
        // that index, where saveIssueState passes the source itself.
        int index = AppPaths.findIssueIndex(AssetLoader.getInstance(), issue.getSource());
        positionStore.saveState(issue, index, basePath);
    }

    private void savePage(int pageIndex) {
        PPIssue issue = new PPIssue(issueModel);
        // this.pageIndex still holds the previous page here, so the stored position is the page
        // being left, while updatePage records the new page passed in.
        positionStore.savePosition(issue, this.pageIndex);
        positionStore.updatePage(issue, pageIndex, null);
    }

    private void updateBookmarkIcon(Menu menu) {
        // Takes the item at index 0 as the bookmark entry.
        MenuItem bookmarkItem = menu.getItem(0);
        if (bookmarkItem != null) {
            // The string built here is compared with each stored bookmark's page name in
            // ReaderUtils.findBookmark.
            String pageName = BookmarkItem.create(issueModel.getPublicationId(), issueModel.getIssueId(), pageIndex, getIssueKey(), issueModel.isReadable());
            currentBookmark = ReaderUtils.findBookmark(bookmarkStore.getBookmarks(), pageName);
            // A match shows the filled icon and keeps the bookmark in currentBookmark; no match
            // shows the outline icon and leaves currentBookmark null.
            setMenuItemEnabled(bookmarkItem, currentBookmark != null ? R.drawable.ic_bookmark_fill : R.drawable.ic_bookmark);
        }
    }

    private void tintToolbarIcons(Menu menu) {
        int primaryTintColor = getResources().getColor(R.color.primary_tint_color_1);

        // First pass tints every menu item icon.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                tintDrawable(primaryTintColor, drawable);
            }
        }

        // Second pass tints the toolbar's ImageView children directly; an ActionMenuView gets a
        // listener instead, because its item views can be added after this runs.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                Drawable drawable = imageView.getDrawable();
                tintDrawable(primaryTintColor, drawable);
            } else if (child instanceof ActionMenuView) {
                ActionMenuView actionMenuView = (ActionMenuView) child;
                actionMenuView.setOnHierarchyChangeListener(new ColorTintListener(primaryTintColor));
            }
        }
    }

    private void tintDrawable(int color, Drawable drawable) {
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateShareIcon(Menu menu) {
        // Takes the item at index 1 as the share entry and shows it with the share icon.
        MenuItem menuItem = menu.getItem(1);
        if (menuItem != null) {
            setMenuItemEnabled(menuItem, R.drawable.share);
        }
    }

    @Override
    public boolean isPreviewMode() {
        // This reader never runs in preview mode.
        return false;
    }

    /**
     * Pages may be navigated once the issue's content has loaded.
     */
    @Override
    public boolean isNavigable() {
        return contentLoaded;
    }

    public IssueModel getIssueModel() {
        return issueModel;
    }

    /**
     * Tints each ImageView as it is added to the ActionMenuView it listens on, using the colour
     * captured at construction.
     */
    private class ColorTintListener implements ViewGroup.OnHierarchyChangeListener {
        private final int color;

        ColorTintListener(int color) {
            this.color = color;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ImageView) {
                tintDrawable(color, ((ImageView) child).getDrawable());
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Do nothing
        }
    }

    /**
     * Passed by showReader to loadIssueData; onLoaded places the reader, and onError falls back to
     * the download fragment.
     */
    public interface ReaderLoadCallback {
        /**
         * Called when the data have been successfully read and
         * the reader can now load the content
         */
        void onLoaded();

        /**
         * Called when the required data is not available
         */
        void onError();
    }
}
