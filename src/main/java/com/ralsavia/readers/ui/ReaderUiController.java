/*
 * Drives the reader's on-screen chrome: the toolbar/action bar, the thumbnails strip, the
 * scrubber, the table of contents, the bookmarks, search, selection, highlight and note panels,
 * the edit popup, the download panel and the touch areas. The constructor styles the action bar
 * and registers the controller with ReaderRegistry. refreshAll then looks up or creates each
 * fragment by its container id, keeps it in a field, and rebinds the popup, touch areas and remote
 * style watchers. Later callbacks mostly follow one pattern: hide the thumbnails and scrubber
 * controls, refresh every other panel, then either refresh the chosen panel if it is already
 * showing or open it. editPopup is created only by createEditPopup, so refreshAll must run before
 * onEditPopupRequested or the edit actions use it.
 */
package com.ralsavia.readers.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.activity.ToolbarMode;
import com.ralsavia.reader.ReaderActivity;
import com.ralsavia.reader.controller.IssueSource;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.service.firebase.RemoteConfigCallback;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.view.PPToolbar;
import com.ralsavia.readers.DownloadPanelFragment;
import com.ralsavia.readers.HighlightFragment;
import com.ralsavia.readers.HighlightFragment.HighlightAction;
import com.ralsavia.readers.NoteFragment;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.ReaderRegistry;
import com.ralsavia.readers.SelectionFragment;
import com.ralsavia.readers.bookmark.BookmarksFragment;
import com.ralsavia.readers.search.SearchFragment;
import com.ralsavia.readers.thumbnails.ThumbnailsFragment;
import com.ralsavia.readers.thumbnails.ThumbnailsFragmentGrid;
import com.ralsavia.readers.thumbnails.ThumbnailsFragmentList;
import com.ralsavia.readers.toc.PPTableOfContentsFragment;
import com.ralsavia.readers.toc.TableOfContentsView;
import com.ralsavia.readers.ui.scrubber.Scrubber;
import com.ralsavia.readers.ui.scrubber.ScrubberFragment;
import com.ralsavia.readers.ui.scrubber.ScrubberPanelFragment;

import java.util.Timer;

import static validation.core.NullChecks.assertNotNull;

/**
 * Class responsible for managing the different UI elements in the reader
 */
public class ReaderUiController implements ReaderController {

    /**
     * Assigned once in the constructor from setupActionBar. Every later use is guarded by a null
     * check.
     */
    private final ActionBar actionBar;
    private final ReaderHost host;
    private final ReaderNavigator navigator;
    /**
     * Only cancelled in this class. A cancelled java.util.Timer takes no new tasks, so after the
     * first cancelTimer call, later calls change nothing.
     */
    private final Timer timer = new Timer();

    private final ToolbarMode toolbarMode;
    private final ReaderType readerType;
    private final IssueSource issueSource;

    /**
     * A fresh pair of watchers is created on every refreshAll. releaseRemoteStyles stops whichever
     * pair these fields currently hold.
     */
    private RemoteConfigWatcher backgroundColorSetting;
    private RemoteConfigWatcher tintColorSetting;

    private ThumbnailsFragment thumbnailsFragment;
    /**
     * Set to true by onDownloadComplete and never cleared in this class. While true,
     * onConfigurationChanged leaves the download panel out of its rebuild transaction.
     */
    private boolean panelsSuspended;
    /**
     * Static, so every instance shares it, and it keeps the icon from the last setupActionBar that
     * ran without a header logo. The tint watcher and onConfigurationChanged act on it only when
     * it is non-null.
     */
    private static BitmapDrawable backIcon;
    private BookmarksFragment bookmarksFragment;
    private SearchFragment searchFragment;
    private PopupWindow editPopup;
    private SelectionFragment selectionFragment;
    private HighlightFragment highlightFragment;
    private NoteFragment noteFragment;
    private DownloadPanelFragment downloadPanelFragment;

    private ScrubberPanelFragment scrubberPanelFragment;
    private ScrubberFragment scrubberFragment;

    private Scrubber scrubber;
    private CatalogRepository themeColors;
    /**
     * Typed as the TableOfContentsView interface. setupTableOfContents places it in a container
     * only when it is not a DialogFragment.
     */
    TableOfContentsView tocFragment;

    /**
     * Constructor of this class
     * @param readerType the type of reader implemented
     * @param toolbarMode the desired mode for the toolbar
     * @param host instance of {@link ReaderHost}
     * @param navigator instance of {@link ReaderNavigator}
     * @param issueSource an instance of an object which provides access to an issue
     * @param themeColors the colors theme
     */
    public ReaderUiController(final ReaderType readerType,
                              final ToolbarMode toolbarMode,
                              final ReaderHost host,
                              final ReaderNavigator navigator,
                              final IssueSource issueSource,
                              final CatalogRepository themeColors) {
        super();
        this.readerType = readerType;
        this.toolbarMode = toolbarMode;
        this.host = host;
        this.navigator = navigator;
        this.issueSource = issueSource;
        this.themeColors = themeColors;
        // The action bar is styled before registration, so a registered controller always has its
        // final actionBar.
        this.actionBar = setupActionBar(host, readerType, toolbarMode, themeColors);
        // Runs last, once every final field is assigned.
        ReaderRegistry.register(this);
    }

    /**
     * Static method which will initialize the tool bar according to the given theme colors
     *
     * @param host      instance of {@link AppCompatActivity}
     * @param readerType type of reader
     * @param toolbarMode type of toolbar.
     * @param themeColors colors theme for the app
     * @return the {@link ActionBar} created
     */
    private static ActionBar setupActionBar(final AppCompatActivity host,
                                            final ReaderType readerType,
                                            final ToolbarMode toolbarMode,
                                            final CatalogRepository themeColors) {

        // The layout must contain a Toolbar with id toolbar. After setSupportActionBar,
        // getSupportActionBar returns the ActionBar that wraps it.
        Toolbar toolbar = host.findViewById(R.id.toolbar);
        host.setSupportActionBar(toolbar);
        ActionBar actionBar = host.getSupportActionBar();

        int tintColor = themeColors.getTintColor();
        int barColor = themeColors.getBackgroundColor();

        //set toolbar's appearance according to themeColors
        actionBar.setBackgroundDrawable(new ColorDrawable(barColor));
        // SRC_ATOP paints the tint over the opaque pixels of the overflow (three-dot) icon and
        // leaves its transparent area clear.
        toolbar.getOverflowIcon().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);

        ResourceHelper helper = new ResourceHelper(host.getResources(), host.getAssets());
        // When a header-logo image exists, it takes the place of the home/back button. The back
        // icon is loaded only when no logo is found.
        BitmapDrawable logo = helper.loadDrawable("header-logo", 24);

        if (logo != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logo);
        } else {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The icon is tinted with the theme tint colour at load time. It may be null when
            // neither back image can be loaded, and then the navigation icon is left unchanged.
            backIcon = loadBackIcon(helper, readerType, tintColor);
            if (backIcon != null) {
                toolbar.setNavigationIcon(backIcon);
            }
            actionBar.setDisplayShowHomeEnabled(true);
        }

        actionBar.setDisplayShowTitleEnabled(false);

        // In auto-hide mode the window goes fullscreen and the bar starts hidden. showActionBar
        // and hideActionBar toggle it later, and both do nothing in any other mode.
        if (toolbarMode == ToolbarMode.TOPAUTOHIDE) {
            // Immersive-capable devices use decor view system UI flags so content lays out under
            // the status bar. Older ones fall back to the window FLAG_FULLSCREEN.
            if (AppPaths.supportsImmersiveMode()) {
                host.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                host.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            actionBar.hide();
        }

        // Applied in every toolbar mode, after the bar itself is styled.
        setStatusBarColor(host, themeColors.getStatusBarColor());

        return actionBar;
    }

    /**
     * Method to set the status bar color
     * @param context activity of type {@link AppCompatActivity}
     * @param color integer color representation of the requested color
     */
    private static void setStatusBarColor(AppCompatActivity context, int color) {
        // Window.setStatusBarColor exists only from Lollipop onward, so earlier versions keep the
        // default status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the colour to be
        // drawn.
        if (AppPaths.isLollipopOrLater()) {
            Window window = context.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }


    /**
     * Loads an {@link BitmapDrawable} which will be used as a icon in the back button of the
     * toolbar.
     *
     * @param helper     instance of {@link ResourceHelper} will help obtaining Bitmaps in form of
     *                   drawables
     * @param readerType type of reader
     * @return a instance of {@link BitmapDrawable} with the image to be used in back button
     */
    private static BitmapDrawable loadBackIcon(ResourceHelper helper,
                                               ReaderType readerType,
                                               int tintColor) {
        // The PDF reader prefers ui-reader-back-icon and falls back to ui-back-icon only when that
        // image is missing. Every other reader type always ends up with ui-back-icon. For example,
        // a folio reader loads ui-reader-back-icon first and then overwrites it. The result is
        // null only when the final lookup fails.
        BitmapDrawable drawable = helper.loadDrawable("ui-reader-back-icon", 24, tintColor);
        if (readerType != ReaderType.TYPE_PDF || drawable == null) {
            drawable = helper.loadDrawable("ui-back-icon", 24, tintColor);
        }

        return drawable;
    }

    @Override
    public void updateSubtitle(final String page) {
        // Sets the subtitle, then always runs a full refreshAll, so a page change rebuilds the
        // popup, rebinds the touch areas and restarts the style watchers.
        if (actionBar != null) {
            actionBar.setSubtitle(page);
        }
        refreshAll();
    }

    @Override
    public void refreshAll() {
        // The chrome is hidden first. Thumbnails are ensured before the scrubber is linked.
        // createEditPopup replaces editPopup with a new PopupWindow each time. onDownloadComplete
        // then hides any download panel and suspends it for configuration changes. The remote
        // style watchers start last.
        hideActionBar();
        hideScrubberControls();
        ensureThumbnails();
        setupScrubber();

        setupTableOfContents();
        setupBookmarks();
        setupSearch();
        createEditPopup();
        setupSelectionFragment();
        setupHighlightFragment();
        setupNoteFragment();

        setupTouchAreas();

        onDownloadComplete();

        setupRemoteStyles();
    }

    @Override
    public void releaseRemoteStyles() {
        // Each watcher is null until the first setupRemoteStyles, so either may still be missing
        // here.
        if (backgroundColorSetting != null) {
            backgroundColorSetting.stop();
        }
        if (tintColorSetting != null) {
            tintColorSetting.stop();
        }
    }

    /**
     * Sets up and links to the toolbar's style remote values
     */
    private void setupRemoteStyles() {
        // Each refreshAll stops the previous pair of watchers before it creates and starts a new
        // one, so releaseRemoteStyles stops the only pair running.
        releaseRemoteStyles();
        // Each remote value replaces the bar background with a new ColorDrawable. Color.parseColor
        // throws IllegalArgumentException for a string that is not a recognised colour.
        backgroundColorSetting = new RemoteConfigWatcher("ui-reader-navigation-background-color", host, new RemoteConfigCallback() {
            @Override
            public void onValueChanged(final Object newValue) {
                if (newValue != null) {
                    int barColor = Color.parseColor(AppPaths.valueOrDefault(newValue.toString(), "#FF000000"));
                    actionBar.setBackgroundDrawable(new ColorDrawable(barColor));
                    // The title display is switched on and straight back off, so it ends up
                    // disabled, as setupActionBar left it.
                    actionBar.setDisplayShowTitleEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }
        });
        backgroundColorSetting.start();

        tintColorSetting = new RemoteConfigWatcher("ui-reader-navigation-tint-color", host, new RemoteConfigCallback() {
            @Override
            public void onValueChanged(final Object newValue) {
                // The back icon is only loaded when no header logo is present
                if (newValue != null && ReaderUiController.backIcon != null) {
                    // SRC_IN keeps the icon's shape and replaces its colours with the remote tint.
                    // This changes the shared static drawable, which every toolbar showing it
                    // displays.
                    int tintColor = Color.parseColor(AppPaths.valueOrDefault(newValue.toString(), "#FFFFFFFF"));
                    ReaderUiController.backIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
        tintColorSetting.start();

    }

    @Override
    public void setToolbarProgress(final int progress) {
        // The toolbar view is cast to PPToolbar, so the layout's toolbar must be that class or
        // this throws ClassCastException.
        PPToolbar toolbar = host.findViewById(R.id.toolbar);
        toolbar.setProgress(progress);
    }

    @Override
    public void hideToolbarProgress() {
        PPToolbar toolbar = host.findViewById(R.id.toolbar);
        toolbar.hideProgress();
    }

    /**
     * Method which setups the download panel. If a fragment already exists the panel is shown and configured to
     * continue using said preexisting fragment, otherwise a new instance is created.
     *
     * @param issue the issue present in the reader.
     */
    private void showDownloadPanel(IssueModel issue) {
        FragmentManager fm = host.getSupportFragmentManager();
        // The tag "downloadPanel" is how a panel added earlier by this method is found again. A
        // panel that is reused has its progress reset before it is shown.
        Fragment existingFragment = fm.findFragmentByTag("downloadPanel");
        if (existingFragment != null) {
            downloadPanelFragment = (DownloadPanelFragment) existingFragment;
            downloadPanelFragment.resetProgress();
            downloadPanelFragment.showPanel();
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            // A new panel is built for the given issue and added under the tag, so the next call
            // reuses it.
            downloadPanelFragment = DownloadPanelFragment.newInstance(issue);
            ft.add(R.id.download_panel_fragment_container, downloadPanelFragment, "downloadPanel");
            ft.commit();
        }
    }

    /**
     * Method that sets up the Scrubber Panel from XML and links its scrubber to the scrubber
     * toolbar fragment.
     */
    private void setupScrubber() {

        //Find the fragment which contains the scrubber
        FragmentManager fm = host.getSupportFragmentManager();
        // The panel fragment is declared in XML. If it or its scrubber is missing, setup stops
        // before the toolbar fragment is linked to the scrubber.
        scrubberPanelFragment = (ScrubberPanelFragment) fm.findFragmentById(R.id.scrubber_panel_fragment);
        if (scrubberPanelFragment == null) {
            return;
        }

        scrubber = scrubberPanelFragment.getScrubber();
        if (scrubber == null) {
            return;
        }

        scrubberFragment = (ScrubberFragment) fm.findFragmentById(R.id.scrubber_toolbar_fragment);
        // Gives the toolbar fragment the panel's Scrubber, so both fragments drive the same
        // instance.
        scrubberFragment.setScrubber(scrubber);
    }

    /**
     * Setup method for the {@link TableOfContentsView} fragment which will populate the content.
     */
    public void setupTableOfContents() {
        // A new ToC fragment is created when none is held or the issue identifier is empty.
        // Otherwise the fragment already held in tocFragment is used.
        if (tocFragment == null || StringUtils.isNullOrEmpty(issueSource.getIdentifier().toString())) {
            tocFragment = new PPTableOfContentsFragment();
        }

        // A DialogFragment ToC shows itself and is not put in a container. Any other ToC is placed
        // in R.id.toc_fragment, but only if it is not already added and the activity is not
        // finishing or destroyed.
        if (!(tocFragment instanceof DialogFragment)) {
            FragmentManager fm = host.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older versions
            // destroyed is taken as false.
            boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && host.isDestroyed();
            if (!tocFragment.isAdded() && (!host.isFinishing() && !destroyed)) {
                transaction.replace(R.id.toc_fragment, (Fragment) tocFragment);
                // commitAllowingStateLoss lets the replace go through even after the activity has
                // saved its state.
                transaction.commitAllowingStateLoss();
            }
        }

        // The first argument is false here and true in toggleTableOfContents, where the panel is
        // being opened.
        tocFragment.setIssue(false, issueSource.getIssue());
    }

    /**
     * Setups up the {@link BookmarksFragment} instance for bookmark management
     */
    public void setupBookmarks() {
        FragmentManager fm = host.getSupportFragmentManager();
        // findFragmentById returns null when the layout has no such fragment. refreshBookmarks
        // then does nothing.
        bookmarksFragment = (BookmarksFragment) fm.findFragmentById(R.id.bookmarks_fragment);
        refreshBookmarks();
    }


    /**
     * Setups up the {@link SearchFragment} instance for search
     */
    public void setupSearch() {
        FragmentManager fm = host.getSupportFragmentManager();
        searchFragment = (SearchFragment) fm.findFragmentById(R.id.search_fragment);
        refreshSearch();
    }


    public void createEditPopup() {
        // The layout is inflated with no parent, so the PopupWindow becomes its only container.
        LinearLayout popup = (LinearLayout) LayoutInflater.from(host).inflate(R.layout.edit_popover_layout, null);
        setupEditPopupButtons(popup);

        editPopup = new PopupWindow(host);
        editPopup.setContentView(popup);
        editPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        editPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        editPopup.setTouchable(true);
        // A focusable popup takes key events, so the system back key dismisses it before the
        // activity sees the press.
        editPopup.setFocusable(true);
        // A transparent background leaves only the layout's own tinted shape visible around the
        // buttons.
        editPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editPopup.setOutsideTouchable(false);
        // Runs whenever the popup is dismissed, whether by the back key or by one of the edit
        // actions.
        editPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                editPopup.dismiss();
            }
        });
    }

    private void setupEditPopupButtons(LinearLayout popup) {
        // The popup shape and its arrow take the bar background colour, and the four tool icons
        // take the tint colour, so the popup matches the toolbar.
        tintEditPopupBackground(popup);

        tintTopIndicator(popup);

        // Each button id is bound to one tool. Every handler goes through the purchase check
        // before its tool opens.
        addEditButton(popup, host, R.drawable.toolbar_icon_select_tool, R.id.iv_selection_tool, this::onSelectionToolClick);
        addEditButton(popup, host, R.drawable.toolbar_icon_highlight_tool, R.id.iv_highlight_tool, this::onHighlightToolClick);
        addEditButton(popup, host, R.drawable.toolbar_icon_add_note_tool, R.id.iv_add_note_tool, this::onNoteToolClick);
        addEditButton(popup, host, R.drawable.toolbar_icon_delete_hl_tool, R.id.iv_remove_hl_tool, this::onRemoveHighlightToolClick);
    }

    private void onSelectionToolClick(View view) {
        onSelectionAction();
    }

    private void onHighlightToolClick(View view) {
        onHighlightAction();
    }

    private void onNoteToolClick(View view) {
        onNoteAction();
    }

    private void onRemoveHighlightToolClick(View view) {
        onRemoveHighlightAction();
    }

    /**
     * Every edit action runs the tool, or the preview dialog when a purchase is required, and
     * then dismisses the popup either way.
     */
    private void onRemoveHighlightAction() {
        if (!isPurchaseRequired()) {
            showRemoveHighlightTool();
        } else {
            showPreviewDialog();
        }
        editPopup.dismiss();
    }

    private void onNoteAction() {
        if (!isPurchaseRequired()) {
            showNoteTool();
        } else {
            showPreviewDialog();
        }
        editPopup.dismiss();
    }

    private void onHighlightAction() {
        if (!isPurchaseRequired()) {
            showHighlightTool();
        } else {
            showPreviewDialog();
        }
        editPopup.dismiss();
    }

    private void onSelectionAction() {
        if (!isPurchaseRequired()) {
            showSelectionTool();
        } else {
            showPreviewDialog();
        }
        editPopup.dismiss();
    }

    private boolean isPurchaseRequired() {
        // Any host that reports no purchase makes all four edit tools show the preview dialog
        // instead.
        return !host.isPurchased();
    }

    @Override
    public void showPreviewDialog() {
        // The dialog is not cancelable, so it closes only through its two buttons: Buy hands off
        // to host.openStore and OK cancels the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setTitle(R.string.sp_feature_not_available);
        builder.setMessage(R.string.sp_feature_not_available_preview_mode)
                .setCancelable(false)
                .setPositiveButton(R.string.sp_buy, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        host.openStore();
                    }
                });
        builder.setNegativeButton(R.string.sp_ok, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    private void tintEditPopupBackground(LinearLayout popup) {
        LinearLayout backgroundShapeContainer = popup.findViewById(R.id.icons_layout);

        Drawable drawable = ContextCompat.getDrawable(host, R.drawable.edit_popup_background);
        // DrawableCompat.wrap makes setTint work on versions without native drawable tinting.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, themeColors.getBackgroundColor());
        // View.setBackground exists only from API 16, so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            backgroundShapeContainer.setBackgroundDrawable(drawable);
        } else {
            backgroundShapeContainer.setBackground(drawable);
        }
    }

    private void tintTopIndicator(LinearLayout popup) {
        ImageView topIndicator = popup.findViewById(R.id.top_indicator);
        // The arrow keeps the drawable declared in the layout and is recoloured in place with the
        // bar background colour.
        Drawable drawable = topIndicator.getDrawable();
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, themeColors.getBackgroundColor());
        topIndicator.setImageDrawable(drawable);
    }

    private void addEditButton(LinearLayout popup, AppCompatActivity appCompatActivity, @DrawableRes int drawableResId, @IdRes int buttonResId, final View.OnClickListener callback) {
        // Each icon is loaded from resources, wrapped and tinted before it is set on its button,
        // so the four buttons share the same tint.
        Drawable drawable = ContextCompat.getDrawable(appCompatActivity, drawableResId);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, themeColors.getTintColor());

        ImageButton button = popup.findViewById(buttonResId);
        button.setImageDrawable(drawable);
        button.setOnClickListener(callback);
    }

    public void setupSelectionFragment() {
        FragmentManager fm = host.getSupportFragmentManager();
        selectionFragment = (SelectionFragment) fm.findFragmentById(R.id.selection_fragment);
        refreshSelection();
    }

    public void setupHighlightFragment() {
        FragmentManager fm = host.getSupportFragmentManager();
        highlightFragment = (HighlightFragment) fm.findFragmentById(R.id.highlight_fragment);
        if (highlightFragment != null) {
            // Every refresh puts the highlight panel back in ADD mode. REMOVE mode is set only by
            // openHighlightRemove.
            highlightFragment.setMode(HighlightAction.ADD);
            refreshHighlight();
        }
    }

    public void setupNoteFragment() {
        FragmentManager fm = host.getSupportFragmentManager();
        noteFragment = (NoteFragment) fm.findFragmentById(R.id.note_fragment);
        refreshNote();
    }


    /**
     * Initialization for the fragment surrounding the thumbnails panel
     */
    private void ensureThumbnails() {

        // An existing fragment is kept. A new one is created only after reloadThumbnails discards
        // the old one or at first setup.
        if (thumbnailsFragment == null) {

            //prevent exceptions if activity is in the process of being destroyed
            if (host.isFinishing() || Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && host.isDestroyed()) {
                return;
            }

            // At first creation the thumbnails start hidden.
            thumbnailsFragment = createThumbnailsFragment(false);
            FragmentManager fm = host.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.thumbnails_fragment_container, thumbnailsFragment);
            // The state-loss-tolerant commit lets the add go through after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
        }
    }

    private ThumbnailsFragment createThumbnailsFragment(boolean startShown) {
        boolean isPhone = AppPaths.getDeviceType(host) == DisplayUtils.DeviceType.DISPLAY_PHONE;
        boolean isFolio = isFolioMode();
        // Phones get the grid, except in folio mode, and tablets always get the list. startShown
        // tells the fragment whether it starts shown.
        return (isPhone && !isFolio) ?
                ThumbnailsFragmentGrid.newInstance(startShown) :
                ThumbnailsFragmentList.newInstance(startShown);
    }

    private boolean isFolioMode() {
        return readerType == ReaderType.TYPE_FOLIO;
    }

    private boolean hostIsReaderActivity() {
        // Guards the casts in notifyHostPanelOpened and notifyHostPanelClosed. Other host types
        // are not told about panels opening or closing.
        return host != null && host instanceof ReaderActivity;
    }


    @Override
    public void onPageChanged(final int pageIndex, boolean fromScrubber) {
        // Page moves are delegated to the navigator. fromScrubber says whether the scrubber
        // started the move.
        navigator.goToPage(pageIndex, fromScrubber);
    }


    @Override
    public void refreshPanels() {
        // The other panels are refreshed first. The thumbnails then toggle: if shown, they are
        // hidden and the scrubber comes back; if hidden, the action bar is shown and the
        // thumbnails reload.
        prepareTableOfContents();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();

        // Review thumbnails
        if (thumbnailsFragment != null) {
            if (thumbnailsFragment.isShown()) {
                thumbnailsFragment.hide();
                showScrubberIfEnabled();
            } else {
                if (!isActionBarShowing()) {
                    showActionBar();
                }

                reloadThumbnails();
            }
        }
    }

    public void reloadThumbnails() {
        // Precondition: thumbnailsFragment is non-null, as refreshPanels checks. When refreshWith
        // returns false, the fragment is dropped and ensureThumbnails adds a fresh hidden one.
        if (!thumbnailsFragment.refreshWith(this, host)) {
            thumbnailsFragment = null;
            ensureThumbnails();
        }
    }

    @Override
    public void cancelTimer() {
        timer.cancel();
    }

    @Override
    public int getCurrentPageIndex() {
        // The page index comes from the host, not from any panel.
        return host.getPageIndex();
    }

    public void hideThumbnails() {
        if (thumbnailsFragment != null) {
            thumbnailsFragment.hide();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The static back icon is set on the toolbar again after the configuration change.
        if (backIcon != null) {
            Toolbar toolbar = host.findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(backIcon);
        }

        FragmentManager fm = host.getSupportFragmentManager();
        // The thumbnails and the download panel are swapped in one transaction, so both
        // replacements take effect together.
        FragmentTransaction transaction = fm.beginTransaction();

        replaceThumbnails(transaction);

        // Review download panel
        // We only add the fragment if we are not suspended.
        if (!panelsSuspended) {
            replaceDownloadPanel(transaction);
        }

        transaction.commitAllowingStateLoss();
    }

    private void replaceThumbnails(FragmentTransaction transaction) {
        // The shown state is read from the old fragment before the field is overwritten. For
        // example, thumbnails that were showing produce a new fragment created with startShown
        // true.
        thumbnailsFragment = createThumbnailsFragment(thumbnailsFragment != null && thumbnailsFragment.isShown());
        transaction.replace(R.id.thumbnails_fragment_container, thumbnailsFragment);
    }


    private void replaceDownloadPanel(FragmentTransaction transaction) {
        // The label and progress of the old panel carry over to the new one. With no old panel,
        // the new one starts at progress 0 with a null label.
        String oldTitle = null;
        int oldProgress = 0;
        if (downloadPanelFragment != null) {
            oldTitle = downloadPanelFragment.getLabel();
            oldProgress = downloadPanelFragment.getProgress();
        }
        downloadPanelFragment = DownloadPanelFragment.newInstanceWithProgress(issueSource.getIssue(), oldProgress, oldTitle);
        transaction.replace(R.id.download_panel_fragment_container, downloadPanelFragment);
    }

    @Override
    public void release() {
        // Releases the three fragments this controller creates or links. Each one is skipped if it
        // was never set.
        if (thumbnailsFragment != null) {
            thumbnailsFragment.release();
        }

        if (scrubberFragment != null) {
            scrubberFragment.release();
        }

        if (tocFragment != null) {
            tocFragment.release();
        }
    }

    public void hideScrubber() {
        if (scrubber != null) {
            scrubber.hide();
        }
    }

    public void showScrubberIfEnabled() {

        if (scrubberFragment != null) {
            // The action bar is shown whenever the toolbar scrubber exists. The scrubber is shown
            // at the current page only while ui-reader-show-scrubber reads true, and it defaults
            // to "true".
            showActionBar();

            if (AppModel.getInstance().getBoolean("ui-reader-show-scrubber", Boolean.TRUE.toString())) {
                // The panel's Scrubber is hidden before the toolbar fragment shows, so only the
                // toolbar version is visible.
                hideScrubber();
                scrubberFragment.show(getCurrentPageIndex());
            }
        }

    }

    public void hideScrubberControls() {
        if (scrubberFragment != null) {
            scrubberFragment.hide();
        }
    }

    public boolean isScrubberVisible() {
        return scrubberFragment != null && scrubberFragment.isShowing();
    }

    /**
     * Shows the {@link ActionBar} on the top of the {@link ReaderActivity} when the toolbar is in
     * auto-hide mode.
     */
    public void showActionBar() {
        // Without SYSTEM_UI_FLAG_FULLSCREEN the status bar returns. LAYOUT_STABLE and
        // LAYOUT_FULLSCREEN keep content laid out behind it, so showing the bar does not move the
        // page.
        if (actionBar != null && toolbarMode == ToolbarMode.TOPAUTOHIDE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                host.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            actionBar.show();
        }
    }

    /**
     * Hides the {@link ActionBar} from the top of the {@link ReaderActivity} when the toolbar is in
     * auto-hide mode.
     */
    @Override
    public void hideActionBar() {
        if (actionBar != null && toolbarMode == ToolbarMode.TOPAUTOHIDE) {
            // Adding SYSTEM_UI_FLAG_FULLSCREEN hides the status bar again while the layout flags
            // stay the same.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                host.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            actionBar.hide();
        }
    }

    /**
     * Method which will ensure that the scrubber panel is in its default state
     */
    public void resetScrubberPanel() {
        // The only change this makes is hiding the scrubber panel fragment, when one is held.
        noOp();

        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.hide();
        }
    }

    @Override
    public boolean isActionBarShowing() {
        return actionBar != null && actionBar.isShowing();
    }

    @Override
    public void hideChrome() {
        // Cancels the timer and shows the scrubber panel fragment, if one is held.
        cancelTimer();
        if (scrubberPanelFragment != null) {
            scrubberPanelFragment.show();
        }
    }

    /**
     * Method which will associate the ToC panel to the activity which is hosting the fragment
     */
    public void prepareTableOfContents() {
        if (tocFragment != null) {
            // Does nothing until a ToC has been created by setupTableOfContents.
            tocFragment.attach(host);
        }
    }

    /** Opens the ToC panel on the issue's contents, closing it when open. */
    public void toggleTableOfContents() {
        // An open ToC is closed through finishTableOfContents. A closed one hides the thumbnails,
        // is attached, and is given the issue with true.
        if (tocFragment != null && tocFragment.isOpen()) {
            finishTableOfContents();
        } else if (tocFragment != null) {
            hideThumbnails();
            prepareTableOfContents();
            tocFragment.setIssue(true, issueSource.getIssue());
        }
    }

    /**
     * Method which will show the action bar, cancel the timer and dissociate the ToC panel from the
     * activity which is hosting the fragment
     */
    public void finishTableOfContents() {
        // The action bar is shown and the timer cancelled before the ToC is detached from the
        // host.
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();

        if (tocFragment != null) {
            tocFragment.detach(host);
        }
    }

    @Override
    public void restorePanels() {
        // The scrubber controls and thumbnails are hidden and the other panels refreshed. An open
        // ToC is kept attached with the scrubber back; a closed ToC goes through
        // finishTableOfContents.
        hideScrubberControls();

        // Panels
        refreshBookmarks();
        hideThumbnails();
        refreshSearch();
        refreshSelection();
        refreshHighlight();

        if (tocFragment == null) {
            showScrubberIfEnabled();
            noOp();
        } else {
            if (tocFragment.isOpen()) {
                prepareTableOfContents();
                showScrubberIfEnabled();
                noOp();
            } else {
                finishTableOfContents();
            }
        }
    }

    @Override
    public void onAnotherPanelChanged(final int panelType) {
        // panelType is not read. Only the bookmarks panel reloads, whichever panel changed.
        if (bookmarksFragment != null) {
            bookmarksFragment.reload();
        }
    }

    public void refreshBookmarks() {
        if (bookmarksFragment != null) {
            bookmarksFragment.refresh();
        }
    }

    public void refreshSearch() {
        if (searchFragment != null) {
            searchFragment.refresh();
        }
    }

    public void refreshSelection() {
        if (selectionFragment != null) {
            selectionFragment.refresh();
        }
    }

    public void refreshHighlight() {
        if (highlightFragment != null) {
            highlightFragment.refresh();
        }
    }

    public void refreshNote() {
        if (noteFragment != null) {
            noteFragment.refresh();
        }
    }

    /**
     * Method which will take care of opening the Bookmarks panel
     */
    private void openBookmarks() {
        // Opening a panel always brings the action bar back and cancels the timer before the
        // fragment is shown.
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();

        if (bookmarksFragment != null) {
            bookmarksFragment.show();
        }
    }

    /**
     * Method which will take care of opening the Search panel
     */
    private void openSearch() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();

        if (searchFragment != null) {
            searchFragment.show();
        }
    }

    private void notifyHostPanelOpened() {
        if (hostIsReaderActivity()) {
            ((ReaderActivity) host).onPanelOpened();
        }
    }

    private void notifyHostPanelClosed() {
        if (hostIsReaderActivity()) {
            ((ReaderActivity) host).onPanelClosed();
        }
    }

    private void openSelection() {
        if (!isActionBarShowing()) showActionBar();
        cancelTimer();
        // cancel() is called on the fragment when the tool opens, then the host is notified that a
        // panel opened.
        if (selectionFragment != null) selectionFragment.cancel();
        notifyHostPanelOpened();
    }

    private void openHighlightAdd() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();
        if (highlightFragment != null) {
            highlightFragment.cancel();
            highlightFragment.setMode(HighlightAction.ADD);
        }
        notifyHostPanelOpened();
    }

    private void openHighlightRemove() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();
        if (highlightFragment != null) {
            highlightFragment.cancel();
            highlightFragment.setMode(HighlightAction.REMOVE);
        }
        notifyHostPanelOpened();
    }

    private void openNote() {
        if (!isActionBarShowing()) {
            showActionBar();
        }
        cancelTimer();

        if (noteFragment != null) {
            noteFragment.cancel();
        }
        notifyHostPanelOpened();
    }

    @Override
    public void onBookmarkStateChanged() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        refreshNote();

        // Acts as a toggle: a bookmarks panel that is showing is refreshed and the action bar
        // hidden, otherwise the panel is opened.
        if (bookmarksFragment != null && bookmarksFragment.isShowing()) {
            refreshBookmarks();
            hideActionBar();
            noOp();
        } else {
            openBookmarks();
        }

    }

    @Override
    public void onSearchStateChanged() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();
        refreshBookmarks();
        refreshSelection();
        refreshHighlight();
        refreshNote();

        // A search panel that is showing is refreshed and the scrubber comes back. Otherwise
        // openSearch shows it.
        if (searchFragment != null && searchFragment.isShowing()) {
            refreshSearch();
            showScrubberIfEnabled();
            noOp();
        } else {
            openSearch();
        }
    }

    @Override
    public void onEditPopupRequested() {

        // The popup is shown only while none of the selection, highlight and note panels is
        // showing. The panel refreshes below run either way.
        if (!((selectionFragment != null && selectionFragment.isShowing()) ||
                (highlightFragment != null && highlightFragment.isShowing()) ||
                (noteFragment != null && noteFragment.isShowing())
        )) {
            View parentView = host.findViewById(R.id.toolbar);
            assertNotNull(parentView);
            View contentView = editPopup.getContentView();
            View topIndicator = contentView.findViewById(R.id.top_indicator);
            assertNotNull(contentView);
            assertNotNull(topIndicator);


            // When the toolbar has an edit menu view, the popup's arrow is scrolled under it.
            // Without one, the arrow is removed.
            View editMenu = host.findViewById(R.id.edit_option_menu);
            if (editMenu != null) {
                int[] location = new int[2];
                editMenu.getLocationInWindow(location);
                View windowContent = host.findViewById(android.R.id.content);
                int contentWidth = windowContent.getWidth();
                // Worked example at density 2: divider is 234 px and xOffset 56 px. With a content
                // width of 1080 and the menu button at x 900, delta is 1080 - 234 - 900 - 56 =
                // -110. The negative scroll shifts the arrow 110 px to the right.
                int divider = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 117, host.getResources().getDisplayMetrics());
                int xOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, host.getResources().getDisplayMetrics());

                int buttonX = location[0];
                int delta = contentWidth - divider - buttonX - xOffset;
                topIndicator.setScrollX(delta);
            } else {
                topIndicator.setVisibility(View.GONE);
            }

            // The popup is anchored to the top end of the window, 25 dp below the toolbar's bottom
            // edge.
            int verticalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, host.getResources().getDisplayMetrics());

            editPopup.showAtLocation(parentView, Gravity.TOP | Gravity.END, 0, parentView.getHeight() + verticalOffset);
        }

        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
        refreshNote();
    }

    public void showSelectionTool() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();

        refreshBookmarks();
        refreshSearch();
        refreshHighlight();
        refreshNote();

        // A selection panel that is showing is only refreshed. Otherwise openSelection cancels it,
        // shows the chrome and notifies the host.
        if (selectionFragment != null && selectionFragment.isShowing()) {
            refreshSelection();
            noOp();
        } else {
            openSelection();
        }
    }

    public void showHighlightTool() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();

        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshNote();

        // The open highlight panel is kept only when getMode() reports ADD. A panel in REMOVE
        // mode is reopened in ADD mode.
        if (highlightFragment != null && highlightFragment.isShowing() && highlightFragment.getMode() == HighlightAction.ADD) {
            refreshHighlight();
            noOp();
        } else {
            openHighlightAdd();
        }
    }

    public void showRemoveHighlightTool() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();

        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshNote();
        // This mirrors showHighlightTool: the panel is kept only when getMode() already reports
        // REMOVE.
        if (highlightFragment != null && highlightFragment.isShowing() && highlightFragment.getMode() == HighlightAction.REMOVE) {
            refreshHighlight();
            noOp();
        } else {
            openHighlightRemove();
        }
    }

    public void showNoteTool() {
        hideScrubberControls();
        hideThumbnails();
        prepareTableOfContents();

        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();

        // A note panel that is showing is only refreshed. Otherwise openNote cancels it, shows the
        // chrome and notifies the host.
        if (noteFragment != null && noteFragment.isShowing()) {
            refreshNote();
            noOp();
        } else {
            openNote();
        }
    }

    @Override
    public void onBackPressed() {
        // While the download panel is visible, back presses leave the chrome untouched.
        if (!isDownloadPanelShown()) {
            // If nothing is visible (no scrubber, no action bar, no popup showing), back brings
            // the chrome back. Otherwise it hides the scrubber and bar, dismisses the popup and
            // tells the host a panel closed.
            if (!isScrubberVisible() && !isActionBarShowing() && (editPopup == null || !editPopup.isShowing())) {
                showActionBar();
                showScrubberIfEnabled();
                noOp();
            } else {
                hideScrubberControls();
                hideActionBar();
                if (editPopup != null) {
                    editPopup.dismiss();
                }
                notifyHostPanelClosed();
            }
            // Runs after either branch, so the panels are refreshed on every handled back press.
            prepareTableOfContents();
            refreshBookmarks();
            refreshSearch();
            refreshSelection();
            refreshHighlight();
            refreshNote();
        }
    }

    /**
     * Method to know if the download panel is being displayed.
     *
     * @return true if actually the panel is visible, otherwise false.
     */
    @Override
    public boolean isDownloadPanelShown() {
        // False whenever no download panel has been created yet.
        return downloadPanelFragment != null && downloadPanelFragment.isPanelVisible();
    }

    /**
     * The user interface will provide different touch areas defined as invisible views in the
     * layout of the different implementations. All of them share one {@link TouchAreaListener},
     * and the defined areas depend on the reader type.
     */
    public void setupTouchAreas() {

        String uiTouchArea;
        // Only folio readers read ui-touch-area, defaulting to bottom. Every other reader type
        // uses "full", which matches no case and so reaches the default branch.
        if (readerType.equals(ReaderType.TYPE_FOLIO)) {
            uiTouchArea = AppModel.getInstance().getString("ui-touch-area", "bottom");
        } else {
            uiTouchArea = "full";
        }

        // One listener, built on the application context, serves every bound area.
        TouchAreaListener touchAreaListener = new TouchAreaListener(DisplayUtils.getApp().getApplicationContext(), this);

        // The three empty-space views are bound whatever the touch area setting is.
        bindTouchArea(touchAreaListener, R.id.reader_bookmarks_empty_space);
        bindTouchArea(touchAreaListener, R.id.reader_toc_empty_space);
        bindTouchArea(touchAreaListener, R.id.reader_scrubber_empty_space);

        // "top" and "bottom" each bind a single strip. "full-header" binds the top strip and falls
        // through to default, so the navigator gets the listener too. Any other value installs it
        // on the navigator only.
        switch (uiTouchArea) {
            case "top":
                bindTouchArea(touchAreaListener, R.id.ui_touch_area_top);
                break;
            case "bottom":
                bindTouchArea(touchAreaListener, R.id.ui_touch_area_bottom);
                break;
            case "full-header":
                bindTouchArea(touchAreaListener, R.id.ui_touch_area_top);
            default:
                navigator.setTouchListener(touchAreaListener);
        }
    }

    private void bindTouchArea(View.OnTouchListener onTouchListener, @IdRes int areaId) {
        View touchArea = host.findViewById(areaId);
        // Views missing from the current layout are skipped. Any click listener on the area is
        // cleared, so the touch listener alone handles it.
        if (touchArea != null) {
            touchArea.setOnTouchListener(onTouchListener);
            touchArea.setOnClickListener(null);
        }
    }

    @Override
    public void onIssueChanged(IssueModel issue) {
        // A new issue shows the download panel, reusing the tagged panel if one exists.
        showDownloadPanel(issue);
    }

    public void onDownloadComplete() {
        // Hides the panel and suspends it, so a later configuration change does not rebuild it.
        if (downloadPanelFragment != null) {
            downloadPanelFragment.hidePanel();
        }
        panelsSuspended = true;
    }

    @Override
    public void onDownloadProgress(final int percent, final float totalSize) {
        // IllegalStateException from the panel is printed and not rethrown, so a failed progress
        // update does not reach the download caller.
        try {
            if (downloadPanelFragment != null) {
                downloadPanelFragment.updateProgress(percent, totalSize);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStatus(final int status) {
        if (downloadPanelFragment != null) {
            // The status value is passed to the panel as its progress.
            downloadPanelFragment.setProgress(status);
        }
    }

    @Override
    public void onActivityPaused() {
        navigator.onPause();
    }

    @Override
    public void onActivityResumed() {
        navigator.onResume();
    }

    @Override
    public void onUiVisibilityChanged(boolean newVisibility) {
        // The scrubber panel is always hidden here. When newVisibility is true, the action bar and
        // scrubber controls are hidden as well.
        resetScrubberPanel();
        if (newVisibility) {
            hideActionBar();
            hideScrubberControls();
        }
        hideThumbnails();
        prepareTableOfContents();
        refreshBookmarks();
        refreshSearch();
        refreshSelection();
        refreshHighlight();
    }

    @Override
    public boolean closeOpenPanels() {
        // Returns whether a panel was open. When one was, the call collapses the chrome through
        // onUiVisibilityChanged(true). When none was, nothing changes and false is returned.
        boolean hasOpenPanel = hasOpenPanel();
        if (hasOpenPanel) {
            onUiVisibilityChanged(true);
        }
        return hasOpenPanel;
    }

    private boolean hasOpenPanel() {
        // Thumbnails count when isActive, not isShown. The trailing false only ends the chain of
        // checks.
        return (thumbnailsFragment != null && thumbnailsFragment.isActive()) ||
                (bookmarksFragment != null && bookmarksFragment.isShowing()) ||
                (searchFragment != null && searchFragment.isShowing()) ||
                (tocFragment != null && tocFragment.isOpen()) ||
                (scrubberFragment != null && scrubberFragment.isShowing()) ||
                (selectionFragment != null && selectionFragment.isShowing()) ||
                (highlightFragment != null && highlightFragment.isShowing()) ||
                false;
    }

    @Override
    public void onReaderReady() {
        // Forwards the ready signal only when a download panel has been created.
        if (downloadPanelFragment != null){
            downloadPanelFragment.onReaderReady();
        }
    }

    /**
     * Does nothing.
     */
    public void noOp() {}

}
