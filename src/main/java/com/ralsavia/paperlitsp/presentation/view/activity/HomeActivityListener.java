/*
 * Abstract home activity that builds its side-menu overlay in code and lets ResideMenuPresenter
 * fill and drive it. onCreate loads the AppConfiguration. onPostCreate builds the overlay,
 * attaches the presenter and rebuilds the menu, restores saved state, then calls the onHomeSetup
 * and onViewReady hooks. Touch dispatch tracks an edge swipe that opens the overlay. The
 * secondLevel flag, set through the SecondLevelListener callbacks, blocks that swipe, drives
 * isRootScreen and toggles the subclass's swipe-area hooks. Back presses close the overlay first,
 * then go to the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.presentation.residemenu.ResideMenuPresenter;
import com.ralsavia.paperlitsp.presentation.view.ResideMenuView;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.special.ResideMenu.ResideMenuItem;

import java.util.List;

/**
 * Base home activity: reads the app configuration, hosts the side menu (opened by a swipe from
 * the left edge, filled by ResideMenuPresenter) and then asks the subclass to build the home.
 */
public abstract class HomeActivityListener extends AppCompatActivity implements ResideMenuView, SecondLevelListener {
    /**
     * Null until onCreate has run. getHomeConfig returns this same instance.
     */
    protected AppConfiguration homeConfig;
    /**
     * Package-private so PPNativeHomeActivityInjector.setMenuPresenter can set it. Every use here
     * is null-checked. Without a presenter, the menu stays unfilled and back falls through to the
     * default handling.
     */
    ResideMenuPresenter menuPresenter;

    /**
     * Created by buildMenuLayer in onPostCreate and null before that, which is why openMenu,
     * hideMenu, isMenuOpened and addItems check them.
     */
    private FrameLayout menuLayer;
    private LinearLayout menuItemsView;
    private LinearLayout footerItemsView;
    private View swipeIgnoreView;
    private ProgressDialog progress;
    /**
     * True while a second-level page is over the home. Set and cleared only by onSecondLevelShown
     * and onSecondLevelHidden.
     */
    private boolean secondLevel;
    /**
     * X where a possible opening swipe began, or -1 when no swipe is being tracked.
     */
    private float swipeStartX = -1;
    /**
     * Only stored and returned. It stays null until onPublicationSelected is called.
     */
    private String selectedPublicationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeConfig = new AppConfiguration(getApplication(), AppPaths.forApplication(getApplication()));
    }

    /** Runs once the subclass's onCreate (views, injection) is done. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must precede attachView and rebuildMenu: addItems returns early while menuItemsView is
        // null, so items added before the overlay exists would be dropped.
        buildMenuLayer();
        if (menuPresenter != null) {
            menuPresenter.attachView(this, this);
            menuPresenter.rebuildMenu();
        }
        // Only a recreated activity has saved state. Restoring runs before onHomeSetup, so
        // whatever the subclass restores is in place during setup.
        if (savedInstanceState != null) {
            onRestoreFallback(savedInstanceState);
        }
        onHomeSetup(savedInstanceState);
        onViewReady();
    }

    public AppConfiguration getHomeConfig() {
        return homeConfig;
    }

    /**
     * Hook for the subclass. reloadHome calls it with null, so implementations must accept null as
     * well as a saved bundle.
     */
    protected void onHomeSetup(Bundle fallbackState) {
    }

    protected void onRestoreFallback(Bundle fallbackState) {
    }

    public void onViewReady() {
    }

    public abstract void disableSwipeArea();

    public abstract void enableSwipeArea();

    /**
     * Builds a full-screen layer whose taps close the menu. The layer holds a 280-dp column on the
     * start side: a scrolling main list (location 0) takes all height left by the footer list
     * (location 1) below it. The layer starts GONE and is added on top of the activity's content
     * frame.
     */
    private void buildMenuLayer() {
        menuLayer = new FrameLayout(this);
        menuLayer.setBackgroundColor(0x99000000);
        menuLayer.setVisibility(View.GONE);
        menuLayer.setOnClickListener(v -> hideMenu());
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // Clickable so that taps inside the column are consumed there and do not reach the layer's
        // close listener.
        column.setClickable(true);
        ScrollView scroll = new ScrollView(this);
        menuItemsView = new LinearLayout(this);
        menuItemsView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(menuItemsView);
        column.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        footerItemsView = new LinearLayout(this);
        footerItemsView.setOrientation(LinearLayout.VERTICAL);
        column.addView(footerItemsView);
        menuLayer.addView(column, new FrameLayout.LayoutParams(AppPaths.dpToPx(this, 280), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        ((ViewGroup) findViewById(android.R.id.content)).addView(menuLayer,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The sign-in entry shows the current sign-in state. */
    public void openMenu() {
        if (menuPresenter != null) {
            menuPresenter.configureSsoItem();
        }
        if (menuLayer != null) {
            // Views added to the content frame after the overlay would otherwise draw above it.
            menuLayer.bringToFront();
            menuLayer.setVisibility(View.VISIBLE);
        }
    }

    public boolean isMenuOpened() {
        return menuLayer != null && menuLayer.getVisibility() == View.VISIBLE;
    }

    /** Swipes that start inside this view do not open the menu. */
    protected void setSwipeIgnoreArea(View v) {
        swipeIgnoreView = v;
    }

    /** A rightward swipe starting at the left edge opens the menu, unless a second level is shown. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // One value serves as both the width of the start zone and the distance a drag must
        // travel. Example with edge 80: DOWN at x=30 is tracked, and a MOVE at x=111 (81 past the
        // start) opens the menu. DOWN at x=90 is never tracked.
        int edge = AppPaths.dpToPx(this, 40);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Tracking starts only when no second level is shown, the menu is closed, the
                // touch is inside the edge zone and it is outside the ignore view. Otherwise the
                // value is reset to -1.
                swipeStartX = (!secondLevel && !isMenuOpened() && ev.getX() < edge && !inIgnoreArea(ev)) ? ev.getX() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeStartX >= 0 && ev.getX() - swipeStartX > edge) {
                    swipeStartX = -1;
                    openMenu();
                    // The opening MOVE is not passed to super, so views below do not receive it.
                    return true;
                }
                break;
            default:
                // UP, CANCEL and any other action reset tracking, so a new gesture must begin with
                // its own DOWN.
                swipeStartX = -1;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean inIgnoreArea(MotionEvent ev) {
        if (swipeIgnoreView == null || swipeIgnoreView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Rect r = new Rect();
        // Raw coordinates are compared with the view's global visible rectangle. When the view has
        // no visible area, getGlobalVisibleRect is false and nothing is ignored.
        return swipeIgnoreView.getGlobalVisibleRect(r) && r.contains((int) ev.getRawX(), (int) ev.getRawY());
    }

    /** Looks in the activity's fragments and, below them, in their child managers. */
    public Fragment findFragment(String tag) {
        return findFragment(getSupportFragmentManager(), tag);
    }

    /**
     * Depth-first: the tag is looked up in this manager first, then in each added fragment's child
     * manager in list order, and the search stops at the first match. Fragments that are not added
     * are skipped. The result is null when the tag is found nowhere.
     */
    private static Fragment findFragment(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        for (int i = 0; f == null && i < fm.getFragments().size(); i++) {
            Fragment parent = fm.getFragments().get(i);
            if (parent.isAdded()) {
                f = findFragment(parent.getChildFragmentManager(), tag);
            }
        }
        return f;
    }

    /** Back to the newsstand: the menu closes and the home is set up again. */
    public void reloadHome() {
        // The overlay is hidden before setup so the rebuilt home is not covered by the menu.
        hideMenu();
        onHomeSetup(null);
    }

    public void onPublicationSelected(String publicationId) {
        selectedPublicationId = publicationId;
    }

    public String getSelectedPublicationId() {
        return selectedPublicationId;
    }

    /** Leaves the app without closing the home. */
    public void leaveApp() {
        moveTaskToBack(true);
    }

    public void hideLoading() {
        dismissProgress();
    }

    @Override
    public void onSecondLevelShown() {
        // Besides the hook, this makes isRootScreen false and stops dispatchTouchEvent from
        // tracking new edge swipes.
        secondLevel = true;
        disableSwipeArea();
    }

    @Override
    public void onSecondLevelHidden() {
        secondLevel = false;
        enableSwipeArea();
    }

    @Override
    public ResideMenuItem createItem(String title, int iconRes, int location) {
        return new ResideMenuItem(this, iconRes, title);
    }

    @Override
    public ResideMenuItem createItem(String title, String iconUrl, int location) {
        ResideMenuItem item = new ResideMenuItem(this, title);
        // The icon is loaded through ResourceHelper with a size argument of 24. A null result
        // leaves the item without an icon rather than failing.
        Drawable icon = new ResourceHelper(getResources(), getAssets()).loadDrawable(iconUrl, 24);
        if (icon != null) {
            item.setIcon(icon);
        }
        return item;
    }

    @Override
    public void addItems(List<ResideMenuItem> items, int location) {
        if (menuItemsView == null) {
            return;
        }
        // Any location other than 1 goes to the main list.
        LinearLayout target = location == 1 ? footerItemsView : menuItemsView;
        // Contents are replaced, not appended, so rebuilding the menu does not duplicate entries.
        target.removeAllViews();
        for (ResideMenuItem item : items) {
            // An Android view can have only one parent, so an item reused from an earlier build is
            // detached before addView, which would otherwise throw.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            item.setOnClickListener(v -> {
                if (menuPresenter != null) {
                    // The item's tag identifies it to the presenter. An untagged item is reported
                    // with a null id.
                    menuPresenter.onMenuItemSelected(this, v.getTag() == null ? null : v.getTag().toString());
                }
            });
            target.addView(item);
        }
    }

    @Override
    public void hideMenu() {
        if (menuLayer != null) {
            menuLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        hideMenu();
    }

    @Override
    public boolean isLoggedIn() {
        // A new Session is created on every call, so the answer reflects the current state each
        // time.
        return new Session().isLoggedIn();
    }

    @Override
    public boolean isRootScreen() {
        return !secondLevel;
    }

    @Override
    public void showProgress() {
        // The dialog is created once and reused. It is not cancelable, so only dismissProgress
        // closes it.
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.sp_please_wait));
            progress.setCancelable(false);
        }
        progress.show();
    }

    @Override
    public void dismissProgress() {
        // The isShowing check makes repeated calls, or calls before any showProgress, harmless.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // An open menu absorbs the first back press. Only with no presenter does the activity's
        // default back behaviour run.
        if (isMenuOpened()) {
            hideMenu();
        } else if (menuPresenter != null) {
            menuPresenter.onBackPressed(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the window goes away so it does not leak. The presenter is
        // detached so it stops calling back into this destroyed activity.
        dismissProgress();
        if (menuPresenter != null) {
            menuPresenter.detachView();
        }
        super.onDestroy();
    }
}
