/*
 * Declares the per-template strategy the newsstand screens consult. Nearly every method takes an
 * integer template id and returns a layout, layout manager, adapter, colour, icon name or yes/no
 * flag for it, or applies styling to a view. Implementers supply the abstract methods. The
 * defaults at the end are caller-facing names that forward to them, so changing one implementer
 * answer changes every alias built on it. Only a few defaults add logic of their own: the -1
 * checks in resolveTemplate and hasDetailFragment, the conjunction in shouldAutoSelectIssue and
 * the fixed comparison in isReady.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

/**
 * Per-template layouts, styles and flags of the newsstand (ids 1, 2, 4, 5, 7, 8). The callers'
 * names at the end are defaults over the implementer's methods.
 */
public interface NewsstandTemplate {

    /**
     * Callback passed in a list to applyMenuTemplate. Each listener receives the chosen template
     * id together with the view id tied to it.
     */
    interface TemplateListener {
        void onTemplateSelected(int template, int templateViewId);
    }

    Rect getMenuAnchorRect(Activity activity, int template);
    void applyTextTint(int template, ConfigBinder configBinder, PPTextView textView);
    int getTemplateIdByName(String name);
    /**
     * resolveTemplate treats a -1 result as not found and substitutes its fallback, so a -1 from
     * here never reaches resolveTemplate's callers.
     */
    int findTemplateId(String name, int fallback);
    RecyclerView.LayoutManager createLayoutManager(int template, Activity activity);
    RecyclerView.LayoutManager createBookmarksLayoutManager(int template, Activity activity);
    RecyclerView.LayoutManager createArchiveLayoutManager(int template, Activity activity);
    boolean applyMenuTemplate(int menuId, ArrayList<TemplateListener> listeners);
    int getMenuIdByName(String name);
    int getIconResByName(String name);
    String getTemplateDisplayName(String name);
    void applyHighlightBackground(Context context, View view, int template, ConfigBinder configBinder);
    int applyPrimaryBackground(int template, ConfigBinder configBinder, Context context, View view);
    int applyDefaultBackground(int template, ConfigBinder configBinder, View view, Context context);
    void applyItemStyle(int template, ConfigBinder configBinder, View view, Context context);
    void applyBottomStyle(int template, ConfigBinder configBinder, View view, Context context);
    void applyFallbackStyle(int template, ConfigBinder configBinder, View view, Context context);
    int applyTextTintPair(int template, PPTextView first, PPTextView second, ConfigBinder configBinder, Context context);
    boolean isTabsEnabled(Context context, int template, TabbedFragment tabbedFragment);
    float getTabTextSize(Context context, int template);
    Rect getTabPadding(Context context, int template);
    void applyBoldText(int template, TextView textView);
    ArchiveAdapter createArchiveItemAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, int position, ArchivePresenter archivePresenter);
    ArchiveAdapter createIssueAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter);
    ArchiveAdapter createIssueListAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter);
    NewsstandBannersContainer getBannersContainer(Activity activity, int template);
    NewsstandBottomBar getBottomBar(Activity activity, int template);
    RecyclerView.LayoutManager createPublicationLayoutManager(Activity activity, int template);
    int getRowHeight(Activity activity, int template, int rows);
    void applyTitleBackground(Context context, int template, boolean selected, View view, ConfigBinder configBinder);
    boolean usesPhoneLayout(int template, FragmentActivity fragmentActivity);
    boolean shouldUseTabletLayout(Context context, int template);
    void bindPublicationHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position);
    void bindIssueHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position);
    void bindArchiveHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position);
    int getBuyButtonText(int template);
    boolean isSevenOrEight(int template);
    boolean isSevenOrEightHeader(int template);
    boolean isSevenOrEightFooter(int template);
    boolean usesIssueGrid(int template);
    int getAccentBackgroundColor(int template);
    int getAccentTintColor(int template);
    int getSelectionLayoutId(int template);
    boolean isTemplateFive(int template);
    boolean isAlwaysEnabled(int template);
    boolean isTemplateFiveVariant(int template);
    boolean isMultiColumnTemplate(int template);
    int getBackgroundKey(int template);
    boolean isTemplateFiveFlag(int template);
    boolean isSevenOrEightSelected(int template);
    boolean isSevenOrEightMode(int template);
    boolean isNotSevenOrEight(int template);
    boolean isNotTemplateFive(int template);
    boolean isNotSevenOrEightEnabled(int template);
    int getDefaultTemplate();
    int getMenuId(int template);
    int getTemplateBackgroundKey(int template, Context context);
    int getBookmarkLayoutId(int template, boolean isPhone);
    /**
     * Callers reach this value through getIssueLayout(Context, int), so the meaning documented on
     * that default applies to what this returns.
     */
    int getTemplateFlag(Context context, int template);
    int getTemplateState(boolean isPhone, int template);
    int getTemplateViewId(int template);
    boolean isTemplateLegacy(int template, Context context);
    int getTabbedContainerId(int template);
    int getIssueElementLayoutId(int template);
    int getPublicationElementLayoutId(int template);
    int getIssueDetailsLayoutId(int template);
    int getTabbedLayoutId(int template);
    /**
     * hasArchiveTab and hasBookmarksTab both answer with this single value, so for a given
     * template the two tabs are always both present or both absent.
     */
    boolean hasSlidingTabs(int template);
    int getBookmarkElementLayoutId(int template);
    /**
     * hasDetailFragment reads -1 as no detail pane. Any other value, including 0, counts as having
     * one.
     */
    int getDetailContainerId(int template);
    boolean isNotSevenOrEightSplit(int template);
    int getIssueListLayoutId(int template);
    boolean isTemplateSevenGrid(int template);
    boolean isNewsstandTemplate(int template);
    boolean isTemplateOneTwoFive(int template);
    int getSlidingTabLayoutId(int template);
    String getNewsstandIconName(int template);
    String getLibraryIconName(int template);
    String getBookmarksIconName(int template);
    int getAccentBackgroundColorOrNone(int template);
    int getAccentBackgroundKey(int template);
    int getSecondaryTintColor(int template);
    int getSecondaryTintKey(int template);
    boolean isFourOrFive(int template);
    boolean isNotFourOrFive(int template);
    boolean isOneOrTwo(int template);

    /**
     * Alias of getTemplateIdByName. Unlike resolveTemplate, it applies no fallback, so an unknown
     * name yields whatever the implementer returns.
     */
    default int getTemplateIndex(String name) { return getTemplateIdByName(name); }

    /** An unknown name gives the fallback. */
    default int resolveTemplate(String name, int fallback) {
        int id = findTemplateId(name, fallback);
        // Example: if findTemplateId("x", 2) gives -1, the result is 2. If it gives 5, the result
        // is 5. The fallback is also passed down, so an implementer may already return it, and
        // then it is returned as is.
        return id == -1 ? fallback : id;
    }

    /**
     * Menu lookups by name reuse the template name tables. The id, the title (from the
     * display-name lookup) and the icon (from the icon-resource lookup) all come from the
     * implementer's by-name methods.
     */
    default int getMenuItemId(String name) { return getMenuIdByName(name); }

    default String getMenuTitle(String name) { return getTemplateDisplayName(name); }

    default int getMenuIcon(String name) { return getIconResByName(name); }

    default int getMenuItemIdForTemplate(int template) { return getMenuId(template); }

    /**
     * The boolean from applyMenuTemplate is handed straight back. The listener list is passed
     * through unchanged and is not copied.
     */
    default boolean handleMenuItem(int menuId, ArrayList<TemplateListener> listeners) { return applyMenuTemplate(menuId, listeners); }

    /** 1 means one issue at a time (templates 7 and 8). */
    default int getIssueLayout(Context context, int template) { return getTemplateFlag(context, template); }

    /**
     * This overload takes no Context and gives the element layout id. That is a different value
     * from the Context overload's flag, and only the argument list decides which one a caller
     * gets.
     */
    default int getIssueLayout(int template) { return getIssueElementLayoutId(template); }

    default int getLayoutType(boolean isPhone, int template) { return getTemplateState(isPhone, template); }

    /**
     * Gives the same id as getMenuItemIdForTemplate, autoboxed to Integer because the return type
     * is Object.
     */
    default Object getMainGroup(int template) { return getMenuId(template); }

    /**
     * Returns the bookmark layout id for the phone or tablet case, autoboxed to Object.
     * getBookmarkGroup below boxes the bookmark element layout id in the same way.
     */
    default Object getArchiveGroup(int template, boolean isPhone) { return getBookmarkLayoutId(template, isPhone); }

    default Object getBookmarkGroup(int template) { return getBookmarkElementLayoutId(template); }

    /**
     * Example: if getDetailContainerId(3) returns -1, the result is false. If it returns 0 or any
     * other id, the result is true.
     */
    default boolean hasDetailFragment(int template) { return getDetailContainerId(template) != -1; }

    /**
     * These flag aliases rename implementer flags one to one. The selection bar follows
     * isSevenOrEightSelected, the feed follows isSevenOrEightMode, search follows isAlwaysEnabled
     * and publication selection follows isNotSevenOrEightEnabled.
     */
    default boolean hasSelectionBar(int template) { return isSevenOrEightSelected(template); }

    default boolean isFeedEnabled(int template) { return isSevenOrEightMode(template); }

    default boolean isSearchEnabled(int template) { return isAlwaysEnabled(template); }

    default boolean isPublicationSelectionEnabled(int template) { return isNotSevenOrEightEnabled(template); }

    /**
     * Always builds the issue-list adapter. createArchiveItemAdapter and createIssueAdapter are
     * not reached through this alias, and no position is passed.
     */
    default ArchiveAdapter createActionHandler(int template, FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        return createIssueListAdapter(template, activity, issue, listener, presenter);
    }

    /** The archive and bookmarks tabs come with a tab strip. */
    default boolean hasArchiveTab(int template) { return hasSlidingTabs(template); }

    default boolean hasBookmarksTab(int template) { return hasSlidingTabs(template); }

    default boolean keepsSelectedPublication(int template) { return isTemplateFiveFlag(template); }

    /**
     * Titles are taken from the icon-name methods, so a template's newsstand, archive and
     * bookmarks titles are the same strings as their icon names.
     */
    default String getTitleForTemplate(int template) { return getNewsstandIconName(template); }

    default String getArchiveTitle(int template) { return getLibraryIconName(template); }

    default String getBookmarksTitle(int template) { return getBookmarksIconName(template); }

    default int getLayoutResId(int template) { return getIssueListLayoutId(template); }

    /** Only a template with a detail pane opens an issue by itself, and only on the tablet layout. */
    default boolean shouldAutoSelectIssue(Context context, int template) {
        // The && short-circuits: when there is no detail pane, shouldUseTabletLayout is not called
        // at all.
        return hasDetailFragment(template) && shouldUseTabletLayout(context, template);
    }

    /** Templates 1 and 2 select the issue a scroll settles on, for their detail pane. */
    default boolean usesScrollListener(int template) { return isOneOrTwo(template); }

    /**
     * setupView and bindTemplate style an item view and a fallback view. They differ only in which
     * implementer method they reach.
     */
    default void setupView(int template, ConfigBinder binder, View view, Context context) { applyItemStyle(template, binder, view, context); }

    /**
     * The archive and bookmarks panels share applyDefaultBackground, with the FragmentActivity
     * passed as the Context. The int that call returns is dropped here.
     */
    default void styleArchivePanel(int template, ConfigBinder binder, View view, FragmentActivity activity) { applyDefaultBackground(template, binder, view, activity); }

    default void styleBookmarksPanel(int template, ConfigBinder binder, View view, FragmentActivity activity) { applyDefaultBackground(template, binder, view, activity); }

    default void bindTemplate(int template, ConfigBinder binder, View view, Context context) { applyFallbackStyle(template, binder, view, context); }

    /** Template 7 shows the selected publication's blurred cover behind the newsstand. */
    default boolean isReady(int template) { return template == 7; }
}
