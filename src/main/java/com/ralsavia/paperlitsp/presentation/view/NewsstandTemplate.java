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

    interface TemplateListener {
        void onTemplateSelected(int template, int templateViewId);
    }

    Rect getMenuAnchorRect(Activity activity, int i);
    void applyTextTint(int i, ConfigBinder configBinder, PPTextView pPTextView);
    int getTemplateIdByName(String str);
    int findTemplateId(String str, int i);
    RecyclerView.LayoutManager createLayoutManager(int i, Activity activity);
    RecyclerView.LayoutManager createBookmarksLayoutManager(int i, Activity activity);
    RecyclerView.LayoutManager createArchiveLayoutManager(int i, Activity activity);
    boolean applyMenuTemplate(int i, ArrayList<TemplateListener> arrayList);
    int getMenuIdByName(String str);
    int getIconResByName(String str);
    String getTemplateDisplayName(String str);
    void applyHighlightBackground(Context context, View view, int i, ConfigBinder configBinder);
    int applyPrimaryBackground(int i, ConfigBinder configBinder, Context context, View view);
    int applyDefaultBackground(int i, ConfigBinder configBinder, View view, Context context);
    void applyItemStyle(int i, ConfigBinder configBinder, View view, Context context);
    void applyBottomStyle(int i, ConfigBinder configBinder, View view, Context context);
    void applyFallbackStyle(int i, ConfigBinder configBinder, View view, Context context);
    int applyTextTintPair(int i, PPTextView pPTextView, PPTextView pPTextView2, ConfigBinder configBinder, Context context);
    boolean isTabsEnabled(Context context, int i, TabbedFragment tabbedFragment);
    float getTabTextSize(Context context, int i);
    Rect getTabPadding(Context context, int i);
    void applyBoldText(int i, TextView textView);
    ArchiveAdapter createArchiveItemAdapter(int i, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, int i2, ArchivePresenter archivePresenter);
    ArchiveAdapter createIssueAdapter(int i, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter);
    ArchiveAdapter createIssueListAdapter(int i, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter);
    NewsstandBannersContainer getBannersContainer(Activity activity, int i);
    NewsstandBottomBar getBottomBar(Activity activity, int i);
    RecyclerView.LayoutManager createPublicationLayoutManager(Activity activity, int i);
    int getRowHeight(Activity activity, int i, int i2);
    void applyTitleBackground(Context context, int i, boolean z, View view, ConfigBinder configBinder);
    boolean usesPhoneLayout(int i, FragmentActivity fragmentActivity);
    boolean shouldUseTabletLayout(Context context, int i);
    void bindPublicationHolder(int i, Context context, ConfigBinder configBinder, SPViewHolder sPViewHolder, int i2);
    void bindIssueHolder(int i, Context context, ConfigBinder configBinder, SPViewHolder sPViewHolder, int i2);
    void bindArchiveHolder(int i, Context context, ConfigBinder configBinder, SPViewHolder sPViewHolder, int i2);
    int getBuyButtonText(int i);
    boolean isSevenOrEight(int i);
    boolean isSevenOrEightHeader(int i);
    boolean isSevenOrEightFooter(int i);
    boolean usesIssueGrid(int i);
    int getAccentBackgroundColor(int i);
    int getAccentTintColor(int i);
    int getSelectionLayoutId(int i);
    boolean isTemplateFive(int i);
    boolean isAlwaysEnabled(int i);
    boolean isTemplateFiveVariant(int i);
    boolean isMultiColumnTemplate(int i);
    int getBackgroundKey(int i);
    boolean isTemplateFiveFlag(int i);
    boolean isSevenOrEightSelected(int i);
    boolean isSevenOrEightMode(int i);
    boolean isNotSevenOrEight(int i);
    boolean isNotTemplateFive(int i);
    boolean isNotSevenOrEightEnabled(int i);
    int getDefaultTemplate();
    int getMenuId(int i);
    int getTemplateBackgroundKey(int i, Context context);
    int getBookmarkLayoutId(int i, boolean z);
    int getTemplateFlag(Context context, int i);
    int getTemplateState(boolean z, int i);
    int getTemplateViewId(int i);
    boolean isTemplateLegacy(int i, Context context);
    int getTabbedContainerId(int i);
    int getIssueElementLayoutId(int i);
    int getPublicationElementLayoutId(int i);
    int getIssueDetailsLayoutId(int i);
    int getTabbedLayoutId(int i);
    boolean hasSlidingTabs(int i);
    int getBookmarkElementLayoutId(int i);
    int getDetailContainerId(int i);
    boolean isNotSevenOrEightSplit(int i);
    int getIssueListLayoutId(int i);
    boolean isTemplateSevenGrid(int i);
    boolean isNewsstandTemplate(int i);
    boolean isTemplateOneTwoFive(int i);
    int getSlidingTabLayoutId(int i);
    String getNewsstandIconName(int i);
    String getLibraryIconName(int i);
    String getBookmarksIconName(int i);
    int getAccentBackgroundColorOrNone(int i);
    int getAccentBackgroundKey(int i);
    int getSecondaryTintColor(int i);
    int getSecondaryTintKey(int i);
    boolean isFourOrFive(int i);
    boolean isNotFourOrFive(int i);
    boolean isOneOrTwo(int i);

    default int getTemplateIndex(String name) { return getTemplateIdByName(name); }

    /** An unknown name gives the fallback. */
    default int resolveTemplate(String name, int fallback) {
        int id = findTemplateId(name, fallback);
        return id == -1 ? fallback : id;
    }

    default int getMenuItemId(String name) { return getMenuIdByName(name); }

    default String getMenuTitle(String name) { return getTemplateDisplayName(name); }

    default int getMenuIcon(String name) { return getIconResByName(name); }

    default int getMenuItemIdForTemplate(int template) { return getMenuId(template); }

    default boolean handleMenuItem(int menuId, ArrayList<TemplateListener> listeners) { return applyMenuTemplate(menuId, listeners); }

    /** 1 means one issue at a time (templates 7 and 8). */
    default int getIssueLayout(Context context, int template) { return getTemplateFlag(context, template); }

    default int getIssueLayout(int template) { return getIssueElementLayoutId(template); }

    default int getLayoutType(boolean isPhone, int template) { return getTemplateState(isPhone, template); }

    default Object getMainGroup(int template) { return getMenuId(template); }

    default Object getArchiveGroup(int template, boolean isPhone) { return getBookmarkLayoutId(template, isPhone); }

    default Object getBookmarkGroup(int template) { return getBookmarkElementLayoutId(template); }

    default boolean hasDetailFragment(int template) { return getDetailContainerId(template) != -1; }

    default boolean hasSelectionBar(int template) { return isSevenOrEightSelected(template); }

    default boolean isFeedEnabled(int template) { return isSevenOrEightMode(template); }

    default boolean isSearchEnabled(int template) { return isAlwaysEnabled(template); }

    default boolean isPublicationSelectionEnabled(int template) { return isNotSevenOrEightEnabled(template); }

    default ArchiveAdapter createActionHandler(int template, FragmentActivity activity, IssueModel issue, ArchiveListener listener, ArchivePresenter presenter) {
        return createIssueListAdapter(template, activity, issue, listener, presenter);
    }

    /** The archive and bookmarks tabs come with a tab strip. */
    default boolean hasArchiveTab(int template) { return hasSlidingTabs(template); }

    default boolean hasBookmarksTab(int template) { return hasSlidingTabs(template); }

    default boolean keepsSelectedPublication(int template) { return isTemplateFiveFlag(template); }

    default String getTitleForTemplate(int template) { return getNewsstandIconName(template); }

    default String getArchiveTitle(int template) { return getLibraryIconName(template); }

    default String getBookmarksTitle(int template) { return getBookmarksIconName(template); }

    default int getLayoutResId(int template) { return getIssueListLayoutId(template); }

    /** Only a template with a detail pane opens an issue by itself, and only on the tablet layout. */
    default boolean shouldAutoSelectIssue(Context context, int template) {
        return hasDetailFragment(template) && shouldUseTabletLayout(context, template);
    }

    /** Templates 1 and 2 select the issue a scroll settles on, for their detail pane. */
    default boolean usesScrollListener(int template) { return isOneOrTwo(template); }

    default void setupView(int template, ConfigBinder binder, View view, Context context) { applyItemStyle(template, binder, view, context); }

    default void styleArchivePanel(int template, ConfigBinder binder, View view, FragmentActivity activity) { applyDefaultBackground(template, binder, view, activity); }

    default void styleBookmarksPanel(int template, ConfigBinder binder, View view, FragmentActivity activity) { applyDefaultBackground(template, binder, view, activity); }

    default void bindTemplate(int template, ConfigBinder binder, View view, Context context) { applyFallbackStyle(template, binder, view, context); }

    /** Template 7 shows the selected publication's blurred cover behind the newsstand. */
    default boolean isReady(int template) { return template == 7; }
}
