/*
 * Maps the newsstand's template ids (1, 2, 4, 5, 7 and 8) to the views, layouts, adapters, layout
 * managers, colours and feature flags for each look. Callers first turn a configured template name
 * into an int id through the name map, then pass that id to every other method, so the int is the
 * only state that moves between calls. The colour methods paint a resource default at once and
 * then hand a config key to ConfigBinder, so a configured value can later replace the default. The
 * only field is the name map; it is filled at construction and only read afterwards, so one
 * instance can serve any number of screens.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.callback.ValueCallback;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterBasic;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterPlain;
import com.ralsavia.paperlitsp.templates.adapter.IssueAdapterWide;
import com.ralsavia.paperlitsp.templates.style.background.BackgroundStyle;
import com.ralsavia.paperlitsp.templates.style.background.BackgroundStyleBinder;
import com.ralsavia.paperlitsp.templates.style.holder.HolderBinder;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleA;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleB;
import com.ralsavia.paperlitsp.templates.style.holder.HolderStyleC;
import com.ralsavia.paperlitsp.templates.style.tint.TintStyle;
import com.ralsavia.paperlitsp.templates.style.tint.TintStyleBinder;
import com.ralsavia.paperlitsp.templates.template1.issues.ArchiveTemplateOneAdapter;
import com.ralsavia.paperlitsp.templates.template1.issues.ArchiveTemplateOneHolder;
import com.ralsavia.paperlitsp.templates.template2.issues.ArchiveTemplateTwoAdapter;
import com.ralsavia.paperlitsp.templates.template2.issues.ArchiveTemplateTwoHolder;
import com.ralsavia.paperlitsp.templates.template4.issues.ArchiveTemplateFourHolder;
import com.ralsavia.paperlitsp.templates.template4.issues.ArchiveTemplateFourItemAdapter;
import com.ralsavia.paperlitsp.templates.template4.wide.ArchiveTemplateFourAdapter;
import com.ralsavia.paperlitsp.templates.template5.issues.ArchiveTemplateFiveAdapter;
import com.ralsavia.paperlitsp.templates.template5.issues.ArchiveTemplateFiveHolder;
import com.ralsavia.paperlitsp.templates.template7.background.SevenStyleBackground;
import com.ralsavia.paperlitsp.templates.template7.background.SevenStyleHolderStyle;
import com.ralsavia.paperlitsp.templates.template7.issues.ArchiveSevenAdapter;
import com.ralsavia.paperlitsp.templates.template7.issues.ArchiveSevenHolder;
import com.ralsavia.paperlitsp.templates.template7.tint.SevenStyleHolderTint;
import com.ralsavia.paperlitsp.templates.template7.tint.SevenStyleTint;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.ViewRects;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Template 8 is the grid variant of template 7, which is why most template 7 branches test both 7
 * and 8. Ids outside the set usually fall through to template 1 resources, to -1, to null or to
 * false, depending on the method.
 */
public class NewsstandTemplateViews implements NewsstandTemplate {
    // Configured template names mapped to their template ids.
    private final Map<String, Integer> templateIdsByName = new HashMap<String, Integer>() {
        {
            // Ten names map onto six ids. Phone and tablet names share an id, so the phone/tablet
            // split is made later from the is_phone resource and not from the id.
            put("tablet1", 1);
            put("phone1", 1);
            put("tablet2", 2);
            put("tablet4", 4);
            put("phone4", 4);
            put("phone5", 5);
            put("tablet5", 5);
            put("home7", 7);
            put("home7_grid", 8);
            put("home7_phone", 7);
        }
    };

    @Override
    public Rect getMenuAnchorRect(Activity activity, int template) {
        if (template != 7 && template != 8) {
            return ViewRects.getBounds(activity.findViewById(R.id.fragment_tabbed_container_publication_selection_button));
        }
        // Only the right-hand strip of the toolbar view is kept, one menu item wide. For example,
        // right 1080 and menu_item_width 200 px give left 880, while top, bottom and right keep
        // the view's bounds.
        Rect rect = ViewRects.getBounds(activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level));
        rect.left = rect.right - ((int) activity.getResources().getDimension(R.dimen.menu_item_width));
        return rect;
    }

    @Override
    public void applyTextTint(int template, ConfigBinder configBinder, PPTextView textView) {
        // The condition reduces to "neither 7 nor 8". Templates 1, 2, 4, 5 and any unknown id get
        // primary tint 1, and only 7 and 8 get secondary tint 1. ConfigBinder applies the colour
        // to the text view.
        configBinder.bindColor(template == 1 || template == 2 || template == 4 || !(template == 7 || template == 8) ? R.string.key_primary_tint_color_1 : R.string.key_secondary_tint_color_1, textView);
    }

    @Override
    public int getTemplateIdByName(String name) {
        // A name that is not a key makes get return null, and intValue then throws
        // NullPointerException. Callers must pass one of the ten mapped names.
        return this.templateIdsByName.get(name).intValue();
    }

    @Override
    public int findTemplateId(String name, int fallback) {
        // Looks the name up and gives its id, or -1 when the map has no such key.
        return this.templateIdsByName.containsKey(name) ? this.templateIdsByName.get(name).intValue() : -1;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(int template, Activity activity) {
        if (template == 1) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_1);
        }
        if (template == 2) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_2);
        }
        if (template == 4) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_4);
        }
        if (template == 5) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_5);
        }
        if (template == 7) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_7a);
        }
        if (template == 8) {
            return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_7b);
        }
        return createGridOrLinearLayoutManager(template, activity, R.integer.newsstand_list_cols_template_1);
    }

    @Override
    public RecyclerView.LayoutManager createBookmarksLayoutManager(int template, Activity activity) {
        return createGridOrLinearLayoutManager(template, activity, R.integer.bookmarks_archive_list_columns);
    }

    @Override
    public RecyclerView.LayoutManager createArchiveLayoutManager(int template, Activity activity) {
        return createGridOrLinearLayoutManager(template, activity, R.integer.bookmarks_archive_list_columns);
    }

    /**
     * A column resource of -1 means a one-dimensional list; any other value is taken as the
     * GridLayoutManager span count. The grid branch ignores orientation, so the resource alone
     * decides the column count for grids.
     */
    private RecyclerView.LayoutManager createGridOrLinearLayoutManager(int template, Activity activity, int columnsRes) {
        int integer = activity.getResources().getInteger(columnsRes);
        if (integer != -1) {
            return new GridLayoutManager(activity, integer);
        }
        // The device orientation is read only for the linear case and then turned into a scroll
        // direction by getOrientationForLayout.
        integer = activity.getResources().getConfiguration().orientation;
        integer = getOrientationForLayout(template, integer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(integer);
        return linearLayoutManager;
    }

    @Override
    public boolean applyMenuTemplate(int menuId, ArrayList<TemplateListener> listeners) {
        boolean handled = true;
        switch (menuId) {
            case R.id.native_home_activity_menu_template_1:
                notifyTemplateChanged(listeners, 1, R.id.native_home_activity_template_1);
                break;
            case R.id.native_home_activity_menu_template_2:
                notifyTemplateChanged(listeners, 2, R.id.native_home_activity_template_2);
                break;
            case R.id.native_home_activity_menu_template_4:
                notifyTemplateChanged(listeners, 4, R.id.native_home_activity_template_4);
                break;
            case R.id.native_home_activity_menu_template_5:
                notifyTemplateChanged(listeners, 5, R.id.native_home_activity_template_5);
                break;
            case R.id.native_home_activity_menu_template_7_A:
                notifyTemplateChanged(listeners, 7, R.id.native_home_activity_template_7_A);
                break;
            case R.id.native_home_activity_menu_template_7_B:
                notifyTemplateChanged(listeners, 8, R.id.native_home_activity_template_7_B);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * A null list is skipped with no notification. Otherwise each listener gets both the template
     * id and its container view id, in list order.
     */
    private void notifyTemplateChanged(ArrayList<TemplateListener> listeners, int template, int templateViewId) {
        if (listeners != null) {
            for (TemplateListener listener : listeners) {
                listener.onTemplateSelected(template, templateViewId);
            }
        }
    }

    @Override
    public int getMenuIdByName(String name) {
        int templateId = this.templateIdsByName.get(name).intValue();
        if (templateId == 1) {
            return R.id.native_home_activity_menu_template_1;
        }
        if (templateId == 2) {
            return R.id.native_home_activity_menu_template_2;
        }
        if (templateId == 4) {
            return R.id.native_home_activity_menu_template_4;
        }
        if (templateId == 5) {
            return R.id.native_home_activity_menu_template_5;
        }
        if (templateId == 7) {
            return R.id.native_home_activity_menu_template_7_A;
        }
        if (templateId == 8) {
            return R.id.native_home_activity_menu_template_7_B;
        }
        return R.id.native_home_activity_menu_template_1;
    }

    @Override
    public int getIconResByName(String name) {
        int templateId = this.templateIdsByName.get(name).intValue();
        if (templateId == 7) {
            return R.drawable.list7_a;
        }
        if (templateId != 8) {
            return R.drawable.null_icon;
        }
        return R.drawable.list2;
    }

    @Override
    public String getTemplateDisplayName(String name) {
        int templateId = this.templateIdsByName.get(name).intValue();
        if (templateId == 1) {
            return "Template 1";
        }
        if (templateId == 2) {
            return "Template 2";
        }
        if (templateId == 4) {
            return "Template 4";
        }
        if (templateId == 5) {
            return "Template 5";
        }
        if (templateId == 7) {
            return "Template 7 A";
        }
        if (templateId == 8) {
            return "Template 7 B";
        }
        return "Template 1";
    }

    @Override
    public void applyHighlightBackground(Context context, final View view, int template, ConfigBinder configBinder) {
        int colorKey;
        int colorRes;
        // Templates 2 and 5 share primary background 2. Templates 1 and unknown ids use accent
        // background 1.
        if (template == 2) {
            colorRes = R.color.primary_background_color_2;
            colorKey = R.string.key_primary_background_color_2;
        } else if (template == 4) {
            colorRes = -1;
            colorKey = -1;
        } else if (template == 5) {
            colorRes = R.color.primary_background_color_2;
            colorKey = R.string.key_primary_background_color_2;
        } else if (template != 7 && template != 8) {
            colorRes = R.color.accent_background_color_1;
            colorKey = R.string.key_accent_background_color_1;
        } else {
            colorRes = -1;
            colorKey = -1;
        }
        // colorRes is -1 for templates 4, 7 and 8. In that case colorKey is also -1, so no config
        // observer is registered.
        int color = ColorUtils.getColor(context, colorRes);
        // The drawable is tinted in place and reused by the observer below. If it cannot be
        // loaded, the view still gets a null background and the observer does nothing.
        final Drawable highlight = ColorUtils.getDrawable(context, R.drawable.issue_list_selected_item_highlight);
        if (highlight != null) {
            highlight.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        ColorUtils.setBackground(view, highlight);
        if (configBinder != null && colorKey != -1) {
            // Every config value is parsed as a colour. Unparseable text gives black. The same
            // drawable is re-tinted and set again, so the view follows later config changes
            // without a new drawable.
            configBinder.observe(colorKey, new ValueCallback(view) {
                @Override
                public void onValue(Object value) {
                    if (highlight != null) {
                        int parsedColor = AppPaths.parseColor(value.toString(), Color.BLACK);
                        highlight.setColorFilter(parsedColor, PorterDuff.Mode.SRC_IN);
                        ColorUtils.setBackground(view, highlight);
                    }
                }
            });
        }
    }

    @Override
    public int applyPrimaryBackground(int template, ConfigBinder configBinder, Context context, View view) {
        int colorKey;
        int colorRes;
        if (template == 4) {
            colorKey = R.string.key_primary_background_color_2;
            colorRes = R.color.primary_background_color_2;
        } else if (template == 7 || template == 8) {
            colorKey = R.string.key_secondary_background_color_2;
            colorRes = R.color.secondary_background_color_2;
        } else {
            // Templates 1, 2, 5 and unknown ids use primary background 3.
            colorKey = R.string.key_primary_background_color_3;
            colorRes = R.color.primary_background_color_3;
        }
        view.setBackgroundColor(ColorUtils.getColor(context, colorRes));
        configBinder.bindColor(colorKey, view);
        return colorRes;
    }

    @Override
    public int applyDefaultBackground(int template, ConfigBinder configBinder, View view, Context context) {
        int colorKey = R.string.key_primary_background_color_1;
        int colorRes = R.color.primary_background_color_1;
        if (template == 1 || template == 2) {
            Resources resources = context.getResources();
            if (resources.getBoolean(R.bool.is_phone)) {
                colorRes = R.color.transparent;
                colorKey = -1;
            }
        } else if (template != 4) {
            if (template == 7 || template == 8) {
                colorRes = R.color.secondary_background_color_1;
                colorKey = R.string.key_secondary_background_color_1;
            } else {
                colorRes = R.color.primary_background_color_3;
                colorKey = R.string.key_primary_background_color_3;
            }
        }
        view.setBackgroundColor(ColorUtils.getColor(context, colorRes));
        // Binding is skipped when there is no key (the transparent phone case) or no binder. In
        // that case the resource colour set just above is final.
        if (!(colorKey == -1 || configBinder == null)) {
            configBinder.bindColor(colorKey, view);
        }
        return colorRes;
    }

    @Override
    public void applyItemStyle(int template, ConfigBinder configBinder, View view, Context context) {
        BackgroundStyle backgroundStyle;
        if (template == 7 || template == 8) {
            backgroundStyle = new SevenStyleBackground();
        } else {
            backgroundStyle = new BackgroundStyle();
        }
        new BackgroundStyleBinder(backgroundStyle).apply(context, view, configBinder);
    }

    @Override
    public void applyBottomStyle(int template, ConfigBinder configBinder, View view, Context context) {
        TintStyle tintStyle;
        if (template == 7 || template == 8) {
            tintStyle = new SevenStyleTint();
        } else {
            tintStyle = new TintStyle();
        }
        new TintStyleBinder(tintStyle).apply(context, view, configBinder);
    }

    @Override
    public void applyFallbackStyle(int template, ConfigBinder configBinder, View view, Context context) {
        if (template != 7) {
            applyDefaultBackground(template, configBinder, view, context);
        }
    }

    @Override
    public int applyTextTintPair(int template, PPTextView first, PPTextView second, ConfigBinder configBinder, Context context) {
        int colorRes = -1;
        int colorKey = -1;
        if (template == 7 || template == 8) {
            colorRes = R.color.secondary_tint_color_1;
            colorKey = R.string.key_secondary_tint_color_1;
        }
        if (colorKey != -1) {
            if (first != null) {
                first.setTextColor(ColorUtils.getColor(context, colorRes));
                configBinder.bindColor(colorKey, first);
            }
            if (second != null) {
                second.setTextColor(ColorUtils.getColor(context, colorRes));
                configBinder.bindColor(colorKey, second);
            }
        }
        return colorRes;
    }

    @Override
    public boolean isTabsEnabled(Context context, int template, TabbedFragment tabbedFragment) {
        if (tabbedFragment instanceof ArchiveIssueSelectionFragment) {
            return false;
        }
        if (template == 1 || template == 2) {
            return true;
        }
        if (template != 4) {
            return false;
        }
        return !context.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public float getTabTextSize(Context context, int template) {
        Resources resources = context.getResources();
        if (template == 4) {
            return resources.getInteger(R.integer.tab_textsize_template_4);
        }
        return resources.getInteger(R.integer.tab_textsize_template_def);
    }

    @Override
    public Rect getTabPadding(Context context, int i) {
        int left;
        int top;
        int right;
        Resources resources = context.getResources();
        if (i == 4) {
            left = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_left);
            top = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_top);
            right = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_rigth);
            i = resources.getDimensionPixelSize(R.dimen.tab_padding_template_4_bottom);
        } else {
            left = resources.getDimensionPixelSize(R.dimen.tab_padding_template_def);
            // The chained assignments copy the single default into bottom, right and top in turn.
            i = left;
            right = i;
            top = right;
        }
        return new Rect(left, top, right, i);
    }

    @Override
    public void applyBoldText(int template, TextView textView) {
        // Passing the current typeface keeps its family and adds bold. Template 4 text keeps its
        // style.
        if (template != 4) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    public ArchiveAdapter createArchiveItemAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, int position, ArchivePresenter archivePresenter) {
        if (template == 4) {
            return new ArchiveTemplateFourAdapter(fragmentActivity, issueModel, archiveListener, position, archivePresenter);
        }
        return new IssueAdapterWide(fragmentActivity, issueModel, archiveListener, position, archivePresenter);
    }

    @Override
    public ArchiveAdapter createIssueAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter) {
        return new IssueAdapterBasic(fragmentActivity, issueModel, archiveListener, archivePresenter);
    }

    @Override
    public ArchiveAdapter createIssueListAdapter(int template, FragmentActivity fragmentActivity, IssueModel issueModel, ArchiveListener archiveListener, ArchivePresenter archivePresenter) {
        if (template == 1) {
            return new ArchiveTemplateOneAdapter(fragmentActivity, issueModel, archiveListener, archivePresenter);
        }
        if (template == 2) {
            return new ArchiveTemplateTwoAdapter(fragmentActivity, issueModel, archiveListener, archivePresenter);
        }
        if (template == 4) {
            return new ArchiveTemplateFourItemAdapter(fragmentActivity, issueModel, archiveListener, archivePresenter);
        }
        if (template == 5) {
            return new ArchiveTemplateFiveAdapter(fragmentActivity, issueModel, archiveListener, archivePresenter);
        }
        if (template == 7 || template == 8) {
            return new ArchiveSevenAdapter(fragmentActivity, issueModel, archiveListener, archivePresenter);
        }
        return new IssueAdapterPlain(fragmentActivity, issueModel, archiveListener, archivePresenter);
    }

    @Override
    public NewsstandBannersContainer getBannersContainer(Activity activity, int template) {
        if (template == 4) {
            return activity.findViewById(R.id.native_home_activity_template_4_banners_container);
        }
        if (template != 5) {
            return null;
        }
        return activity.findViewById(R.id.native_home_activity_template_5_banners_container);
    }

    @Override
    public NewsstandBottomBar getBottomBar(Activity activity, int template) {
        if (template == 1) {
            return activity.findViewById(R.id.native_home_activity_template_1_bottombar);
        }
        if (template == 2) {
            return activity.findViewById(R.id.native_home_activity_template_2_bottombar);
        }
        if (template == 4) {
            return activity.findViewById(R.id.native_home_activity_template_4_bottombar);
        }
        if (template != 5) {
            return null;
        }
        return activity.findViewById(R.id.native_home_activity_template_5_bottombar);
    }

    @Override
    public RecyclerView.LayoutManager createPublicationLayoutManager(Activity activity, int template) {
        LinearLayoutManager linearLayoutManager;
        if (template == 5) {
            linearLayoutManager = new LinearLayoutManager(activity);
            if (activity.getResources().getBoolean(R.bool.is_phone)) {
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                int orientation = activity.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            }
            return linearLayoutManager;
        } else if (template == 7 || template == 8) {
            // Templates 7 and 8 show publications as a vertical grid whose column count comes from
            // pub_sel_grid_col. GridLayoutManager extends LinearLayoutManager, which lets the
            // shared variable hold it.
            int columns = activity.getResources().getInteger(R.integer.pub_sel_grid_col);
            linearLayoutManager = new GridLayoutManager(activity, columns);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            return linearLayoutManager;
        } else {
            // All remaining templates use a plain vertical list.
            linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            return linearLayoutManager;
        }
    }

    @Override
    public int getRowHeight(Activity activity, int template, int rows) {
        if (template == 5 || template == 7 || template == 8) {
            return -1;
        }
        return AppPaths.convertDimension(activity, (int) (activity.getResources().getDimension(R.dimen.row_publication_height) * rows));
    }

    @Override
    public void applyTitleBackground(Context context, int template, boolean selected, View view, ConfigBinder configBinder) {
        int color;
        int colorKey = R.string.key_primary_background_color_2;
        if (template == 5) {
            view = view.findViewById(R.id.publication_name_text);
            if (selected) {
                color = ColorUtils.getColor(context, R.color.primary_background_color_2);
            } else {
                color = ColorUtils.getColor(context, R.color.transparent);
                colorKey = -1;
            }
        } else if (template != 7 && template != 8) {
            if (selected) {
                color = ColorUtils.getColor(context, R.color.primary_background_color_2);
            } else {
                color = ColorUtils.getColor(context, R.color.primary_background_color_3);
                colorKey = R.string.key_primary_background_color_3;
            }
        } else {
            color = -1;
            colorKey = -1;
        }
        if (color != -1) {
            view.setBackgroundColor(color);
        }
        // Config binding happens only for template 5, so for the other templates the resource
        // colour set above is final. configBinder must be non-null for a selected template 5 row.
        if (isTemplateFive(template) && colorKey != -1) {
            configBinder.bindColor(colorKey, view);
        }
    }

    @Override
    public boolean usesPhoneLayout(int template, FragmentActivity fragmentActivity) {
        if (template == 5) {
            return false;
        }
        if (template == 7 || template == 8) {
            return true;
        }
        return fragmentActivity.getResources().getBoolean(R.bool.is_phone);
    }

    @Override
    public boolean shouldUseTabletLayout(Context context, int template) {
        if (!(template == 1 || template == 2 || template == 5)) {
            if (template != 7) {
                return false;
            }
            return !context.getResources().getBoolean(R.bool.is_phone);
        }
        return true;
    }

    @Override
    public void bindPublicationHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position) {
        HolderStyleC holderStyleC;
        if (template == 2) {
            holderStyleC = new ArchiveTemplateTwoHolder();
        } else if (template == 4) {
            holderStyleC = new ArchiveTemplateFourHolder();
        } else if (template == 5) {
            holderStyleC = new ArchiveTemplateFiveHolder();
        } else if (template == 7 || template == 8) {
            holderStyleC = new ArchiveSevenHolder();
        } else {
            holderStyleC = new ArchiveTemplateOneHolder();
        }
        // Binds the position immediately. The holder style is rebuilt on every call.
        new HolderBinder(holderStyleC, configBinder, holder).bind(position);
    }

    @Override
    public void bindIssueHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position) {
        HolderStyleA holderStyleA;
        if (template == 7 || template == 8) {
            holderStyleA = new SevenStyleHolderStyle();
        } else {
            holderStyleA = new HolderStyleA();
        }
        new HolderBinder(holderStyleA, configBinder, holder).bind(position);
    }

    @Override
    public void bindArchiveHolder(int template, Context context, ConfigBinder configBinder, SPViewHolder holder, int position) {
        HolderStyleB holderStyleB;
        if (template == 7 || template == 8) {
            holderStyleB = new SevenStyleHolderTint();
        } else {
            holderStyleB = new HolderStyleB();
        }
        new HolderBinder(holderStyleB, configBinder, holder).bind(position);
    }

    /**
     * Only a non-template-5 list in landscape scrolls vertically; every other case is horizontal.
     * For example, template 1 in portrait is horizontal, template 1 in landscape is vertical, and
     * template 5 in landscape is horizontal.
     */
    private int getOrientationForLayout(int template, int orientation) {
        return (template != 5 && orientation == Configuration.ORIENTATION_LANDSCAPE) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public int getBuyButtonText(int template) {
        return (template == 7 || template == 8) ? R.string.empty : R.string.sp_buy;
    }

    @Override
    public boolean isSevenOrEight(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean isSevenOrEightHeader(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean isSevenOrEightFooter(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean usesIssueGrid(int template) {
        return (template == 4 || template == 5) ? false : true;
    }

    @Override
    public int getAccentBackgroundColor(int template) {
        return R.color.accent_background_color_1;
    }

    @Override
    public int getAccentTintColor(int template) {
        return R.color.accent_tint_color_1;
    }

    @Override
    public int getSelectionLayoutId(int template) {
        if (template == 5) {
            return R.layout.fragment_publications_list_template_5;
        }
        if (template == 7 || template == 8) {
            return R.layout.fragment_publications_list_template_7;
        }
        return R.layout.fragment_multi_publication_selection;
    }

    @Override
    public boolean isTemplateFive(int template) {
        return template == 5;
    }

    @Override
    public boolean isAlwaysEnabled(int template) {
        return true;
    }

    @Override
    public boolean isTemplateFiveVariant(int template) {
        return template == 5;
    }

    @Override
    public boolean isMultiColumnTemplate(int template) {
        return (template == 1 || template == 2 || template == 4 || template == 5) ? false : true;
    }

    @Override
    public int getBackgroundKey(int template) {
        if (template == 4) {
            return R.string.key_accent_background_color_1;
        }
        if (template != 5) {
            return R.string.key_primary_background_color_1;
        }
        return R.string.key_primary_background_color_2;
    }

    @Override
    public boolean isTemplateFiveFlag(int template) {
        return template == 5;
    }

    @Override
    public boolean isSevenOrEightSelected(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean isSevenOrEightMode(int template) {
        return template == 7 || template == 8;
    }

    @Override
    public boolean isNotSevenOrEight(int template) {
        return (template == 7 || template == 8) ? false : true;
    }

    @Override
    public boolean isNotTemplateFive(int template) {
        return template != 5;
    }

    @Override
    public boolean isNotSevenOrEightEnabled(int template) {
        return (template == 7 || template == 8) ? false : true;
    }

    @Override
    public int getDefaultTemplate() {
        return 1;
    }

    @Override
    public int getMenuId(int template) {
        if (template == 1) {
            return R.id.native_home_activity_menu_template_1;
        }
        if (template == 2) {
            return R.id.native_home_activity_menu_template_2;
        }
        if (template == 4) {
            return R.id.native_home_activity_menu_template_4;
        }
        if (template == 5) {
            return R.id.native_home_activity_menu_template_5;
        }
        if (template == 7) {
            return R.id.native_home_activity_menu_template_7_A;
        }
        if (template != 8) {
            return R.id.native_home_activity_menu_template_1;
        }
        return R.id.native_home_activity_menu_template_7_B;
    }

    @Override
    public int getTemplateBackgroundKey(int template, Context context) {
        if (template == 5) {
            return R.string.key_primary_background_color_3;
        }
        if (template == 7 || template == 8) {
            return R.string.key_secondary_background_color_2;
        }
        return R.string.key_primary_background_color_1;
    }

    @Override
    public int getBookmarkLayoutId(int template, boolean isPhone) {
        return R.layout.issue_list_element_bookmark;
    }

    @Override
    public int getTemplateFlag(Context context, int template) {
        return (template == 7 || template == 8) ? 1 : 0;
    }

    @Override
    public int getTemplateState(boolean isPhone, int template) {
        if (isPhone) {
            return 1;
        }
        return (template == 7 || template == 8) ? 2 : 0;
    }

    @Override
    public int getTemplateViewId(int template) {
        if (template == 1) {
            return R.id.native_home_activity_template_1;
        }
        if (template == 2) {
            return R.id.native_home_activity_template_2;
        }
        if (template == 4) {
            return R.id.native_home_activity_template_4;
        }
        if (template == 5) {
            return R.id.native_home_activity_template_5;
        }
        if (template == 7) {
            return R.id.native_home_activity_template_7_A;
        }
        if (template != 8) {
            return R.id.native_home_activity_template_1;
        }
        return R.id.native_home_activity_template_7_B;
    }

    @Override
    public boolean isTemplateLegacy(int template, Context context) {
        return template == 1 || template == 2 || template == 4 || template == 5;
    }

    @Override
    public int getTabbedContainerId(int template) {
        if (template == 1) {
            return R.id.native_home_activity_template_1_tabbed_container;
        }
        if (template == 2) {
            return R.id.native_home_activity_template_2_tabbed_container;
        }
        if (template == 4) {
            return R.id.native_home_activity_template_4_tabbed_container;
        }
        if (template == 5) {
            return R.id.native_home_activity_template_5_tabbed_container;
        }
        if (template == 7) {
            return R.id.native_home_activity_template_7_A_tabbed_container;
        }
        if (template != 8) {
            return R.id.native_home_activity_template_1_tabbed_container;
        }
        return R.id.native_home_activity_template_7_B_tabbed_container;
    }

    @Override
    public int getIssueElementLayoutId(int template) {
        if (template == 1) {
            return R.layout.issue_list_element_template_1;
        }
        if (template == 2) {
            return R.layout.issue_list_element_template_2;
        }
        if (template == 4) {
            return R.layout.issue_list_element_template_4;
        }
        if (template == 5) {
            return R.layout.issue_list_element_template_5;
        }
        if (template == 7) {
            return R.layout.issue_list_element_template_7_a;
        }
        if (template != 8) {
            return R.layout.issue_list_element_template_1;
        }
        return R.layout.issue_list_element_template_7_b;
    }

    @Override
    public int getPublicationElementLayoutId(int template) {
        if (template == 5) {
            return R.layout.publication_list_element_template_5;
        }
        if (template == 7 || template == 8) {
            return R.layout.publication_list_element_template_7;
        }
        return R.layout.row_publication;
    }

    @Override
    public int getIssueDetailsLayoutId(int template) {
        if (template == 1) {
            return R.layout.fragment_issue_details_template_1;
        }
        if (template == 2) {
            return R.layout.fragment_issue_details_template_2;
        }
        if (template != 7) {
            return R.layout.empty_layout;
        }
        return R.layout.fragment_issue_details_template_7_a;
    }

    @Override
    public int getTabbedLayoutId(int template) {
        if (template == 1) {
            return R.layout.fragment_tabbed_container_template_1;
        }
        if (template == 2) {
            return R.layout.fragment_tabbed_container_template_2;
        }
        if (template == 4) {
            return R.layout.fragment_tabbed_container_template_4;
        }
        if (template == 5) {
            return R.layout.fragment_tabbed_container_template_5;
        }
        if (template == 7) {
            return R.layout.fragment_tabbed_container_template_7_a;
        }
        if (template != 8) {
            return R.layout.fragment_tabbed_container_template_1;
        }
        return R.layout.fragment_tabbed_container_template_7_b;
    }

    @Override
    public boolean hasSlidingTabs(int template) {
        return template == 1 || template == 2 || template == 5 || template == 7 || template == 8;
    }

    @Override
    public int getBookmarkElementLayoutId(int template) {
        return R.layout.issue_list_element_bookmark;
    }

    @Override
    public int getDetailContainerId(int template) {
        if (template == 1) {
            return R.id.native_home_activity_template_1_detail_container;
        }
        if (template == 2) {
            return R.id.native_home_activity_template_2_detail_container;
        }
        if (template != 4 && template != 5) {
            return template != 7 ? template != 8 ? R.id.native_home_activity_template_1_detail_container : R.id.native_home_activity_template_7_B_detail_container : R.id.native_home_activity_template_7_A_detail_container;
        } else {
            return -1;
        }
    }

    @Override
    public boolean isNotSevenOrEightSplit(int template) {
        return (template == 7 || template == 8) ? false : true;
    }

    @Override
    public int getIssueListLayoutId(int template) {
        if (template == 4) {
            return R.layout.fragment_issue_list_template_4;
        }
        if (template == 5) {
            return R.layout.fragment_issue_list_template_5;
        }
        if (template != 7) {
            return R.layout.fragment_issue_list;
        }
        return R.layout.fragment_issue_list_template_7;
    }

    @Override
    public boolean isTemplateSevenGrid(int template) {
        return template == 8;
    }

    @Override
    public boolean isNewsstandTemplate(int template) {
        return template == 5 || template == 7 || template == 8;
    }

    @Override
    public boolean isTemplateOneTwoFive(int template) {
        return template == 1 || template == 2 || template == 5;
    }

    @Override
    public int getSlidingTabLayoutId(int template) {
        if (template == 7 || template == 8) {
            return R.layout.sliding_tab_view_template_home_7;
        }
        return -1;
    }

    @Override
    public String getNewsstandIconName(int template) {
        return (template == 7 || template == 8) ? "ui-icon-newsstand" : "";
    }

    @Override
    public String getLibraryIconName(int template) {
        return (template == 7 || template == 8) ? "ui-icon-library" : "";
    }

    @Override
    public String getBookmarksIconName(int template) {
        return (template == 7 || template == 8) ? "ui-icon-bookmarks" : "";
    }

    @Override
    public int getAccentBackgroundColorOrNone(int template) {
        return (template == 7 || template == 8) ? R.color.accent_background_color_1 : -1;
    }

    @Override
    public int getAccentBackgroundKey(int template) {
        return (template == 7 || template == 8) ? R.string.key_accent_background_color_1 : -1;
    }

    @Override
    public int getSecondaryTintColor(int template) {
        return (template == 7 || template == 8) ? R.color.secondary_tint_color_2 : -1;
    }

    @Override
    public int getSecondaryTintKey(int template) {
        return (template == 7 || template == 8) ? R.string.key_secondary_tint_color_2 : -1;
    }

    @Override
    public boolean isFourOrFive(int template) {
        return template == 4 || template == 5;
    }

    @Override
    public boolean isNotFourOrFive(int template) {
        return (template == 4 || template == 5) ? false : true;
    }

    @Override
    public boolean isOneOrTwo(int template) {
        return template == 1 || template == 2;
    }
}
