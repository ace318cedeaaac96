/*
 * Drives the home screen's three toolbars and their containers: the newsstand level, a first-level
 * section, and a second level that holds one pushed fragment on the back stack. attach must run
 * first, because every view is looked up through the activity by id on each call. firstLevelType
 * picks the commands and fragment tag for the section, firstLevelVisible tracks the first-level
 * container, and tag is the second-level back-stack name, non-null only while a second level is
 * shown. saveState writes these to the Bundle, restoreState rebuilds toolbars and levels from it,
 * and each first-level visibility change is broadcast locally.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigator.UriNavigationHandler;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SecondLevelListener;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.reader.model.CatalogRepository;
import com.ralsavia.reader.util.AppPaths;

import java.util.ArrayList;
import java.util.List;

public class SecondLevelNavigationHandler implements
  NativeHomeView,
  CatalogRepository.NewsstandListener {

  private final CatalogRepository newsstandModel;
  private final AppConfiguration configuration;
  private FragmentActivity activity;
  private SecondLevelListener view;
  /**
   * Kept so that toolbars prepared later (newsstand, second level, or a first level with no title)
   * get the same logo.
   */
  private Uri logo;
  private String tag;
  /**
   * Null until setSection or a restore sets it; while null, commandsForSection returns an empty
   * list and currentFragmentTag returns null.
   */
  private NavigationSection firstLevelType;
  /**
   * Once set it is never cleared, so openNewsstand opens its link at most once per handler.
   */
  private boolean externalOpened = false;
  /**
   * Mirrors the first-level container's visibility; it is saved in saveState and sent in
   * broadcastVisibility.
   */
  private boolean firstLevelVisible;

  public SecondLevelNavigationHandler(
    CatalogRepository newsstandModel,
    AppConfiguration configuration) {

    this.newsstandModel = newsstandModel;
    this.configuration = configuration;
  }

  public void attach(FragmentActivity activity, SecondLevelListener view) {
    this.activity = activity;
    this.view = view;
  }

  @Override
  public void openNewsstand() {
    String newsstandLink = configuration.getNewsstandLink();
    if (!externalOpened) {
      openLinkInNavigator(newsstandLink);
    }
  }

  private void openLinkInNavigator(String newsstandLink) {
    UriNavigationHandler navigator = new UriNavigationHandler();
    // If the configured link is not handled, the fixed opennewsstand URI is tried; externalOpened
    // is set either way, even when neither was handled.
    if (!navigator.handleUri(activity, newsstandLink)) {
      navigator.handleUri(activity, "ralsavia://opennewsstand");
    }
    externalOpened = true;
  }

  @Override
  public void restoreState(Bundle savedInstanceState) {
    // With no saved state, only the activity header is updated; toolbars and levels keep whatever
    // setup they already have.
    if (savedInstanceState != null) {
      restoreFromBundle(savedInstanceState);
    } else {
      updateHeader(activity);
    }
    // Runs on both paths, so the status bar color is applied and this handler is added as a
    // catalog listener on every restoreState call.
    initColors();
  }

  public void setToolbarLogo(Uri logoUri) {
    logo = logoUri;
    // All three toolbars are updated now, and logo is also stored for later calls.
    getNewsstandToolbar().setToolbarLogo(logo);
    getFirstLevelToolbar().setToolbarLogo(logo);
    getSecondLevelToolbar().setToolbarLogo(logo);
  }

  private void updateHeader(FragmentActivity activity) {
    ((PPNativeHomeActivity) activity).updateHeader();
  }

  private void initColors() {
    applyStatusBarColor(newsstandModel.getStatusBarColor());
    newsstandModel.addListener(this);
  }

  /**
   * Window.setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
   * needed for the window to paint that color.
   */
  private void applyStatusBarColor(int newsstandStatusBarColor) {
    // Color de la barra de sistema
    if (AppPaths.hasLollipop()) {
      Window window = activity.getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(newsstandStatusBarColor);
    }
  }

  @Override
  public void onNewsstandChanged(int newsstandId) {

  }

  @Override
  public void onNewsstandSelected(int newsstandId) {

  }

  @Override
  public void saveState(Bundle outState) {
    // The keys are the "SecondLevelHandler." strings read back in restoreFromBundle and
    // restoreFirstLevel; the three toolbars write their own state into the same bundle.
    saveFlags(outState);
    saveTags(outState);
    getNewsstandToolbar().saveState(outState);
    getFirstLevelToolbar().saveState(outState);
    getSecondLevelToolbar().saveState(outState);
  }

  private void saveFlags(Bundle outState) {
    outState.putBoolean("SecondLevelHandler.firstLevelEnabled", firstLevelVisible);
    outState.putSerializable("SecondLevelHandler.firstLevelType", firstLevelType);
  }

  private void saveTags(Bundle outState) {
    String tagsSecondLevel = currentTag();
    // Null when no second level is open.
    outState.putString("SecondLevelHandler.tagsSecondLevel", tagsSecondLevel);
  }

  private void restoreFromBundle(Bundle savedInstanceState) {
    // Read first, because the commandsForSection calls below depend on it.
    firstLevelType = (NavigationSection)
      savedInstanceState.getSerializable("SecondLevelHandler.firstLevelType");

    // Example: a saved FEED section restores the newsstand toolbar with the default commands and
    // the first- and second-level toolbars with the feed commands.
    getNewsstandToolbar().restoreCommands(activity, savedInstanceState, configuration.getDefaultCommands());
    getFirstLevelToolbar().restoreCommands(activity, savedInstanceState, commandsForSection());
    getSecondLevelToolbar().restoreCommands(activity, savedInstanceState, commandsForSection());

    setupNewsstandNavDelegate();
    setupFirstLevelNav();

    restoreSecondLevel(savedInstanceState);
    restoreFirstLevel(savedInstanceState);
  }

  private List<ToolbarCommand> commandsForSection() {
    // A null section, as before any setSection, yields an empty list rather than the defaults.
    if (firstLevelType == null)
      return new ArrayList<>();

    switch (firstLevelType) {
      case FEED:
        return configuration.getFeedCommands();
      case WEBCONTENT:
        return configuration.getWebContentCommands();
      case BOOKMARKS:
      case SETTINGS:
        return new ArrayList<>();
      // ARCHIVE has no case of its own and lands here, getting the default commands.
      default:
        return configuration.getDefaultCommands();
    }
  }

  private void restoreFirstLevel(Bundle savedInstanceState) {
    // A bundle without the key yields false, so the first level is hidden.
    boolean enabled = savedInstanceState.getBoolean("SecondLevelHandler.firstLevelEnabled");
    if (enabled) {
      showFirstLevel();
    } else {
      hideFirstLevel();
    }
  }

  private void setupFirstLevelNav() {
    setupFirstLevelNavClick();
  }

  private void setupNewsstandNavDelegate() {
    setupNewsstandNav();
  }

  public void setSection(
    NavigationSection section,
    String title,
    List<MenuItem> commands,
    Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
    // Set first: setFirstLevelCommands reads it through commandsForSection, so moving this line
    // later would apply the previous section's commands.
    this.firstLevelType = section;
    setTitle(title);
    setFirstLevelCommands(commands);
    setFirstLevelClickListener(onMenuItemClickListener);
    showFirstLevel();
  }

  public void setFirstLevelClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
    getFirstLevelToolbar().setOnMenuItemClickListener(onMenuItemClickListener);
  }

  private void showFirstLevel() {
    firstLevelVisible = true;
    getFirstLevelContainer().setVisibility(View.VISIBLE);
    broadcastVisibility();
  }

  @Override
  public void showNewsstandLevel(
    List<MenuItem> commands,
    Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
    prepareNewsstand();
    setNewsstandMenu(commands);
    setMenuItemClickListener(onMenuItemClickListener);
    hideFirstLevel();
  }

  private void hideFirstLevel() {
    firstLevelVisible = false;
    // INVISIBLE keeps the container's space in the layout, unlike the second-level container,
    // which hideSecondLevel sets to GONE.
    getFirstLevelContainer().setVisibility(View.INVISIBLE);
    broadcastVisibility();
  }

  private void setTitle(String title) {
    // Only null counts as missing; an empty title is still set as text, and no logo is shown.
    if (isTitleMissing(title)) {
      getFirstLevelToolbar().setToolbarLogo(logo);
    } else {
      getFirstLevelToolbar().setToolbarTitle(title);
    }
    setupFirstLevelNavClick();
  }

  private void onFirstLevelNavClicked(View view) {
    ((PPNativeHomeActivity) activity).reloadContent();
  }

  private void setupFirstLevelNavClick() {
    getFirstLevelToolbar().setNavigationOnClickListener(this::onFirstLevelNavClicked);
  }

  private void prepareNewsstand() {
    getNewsstandToolbar().setToolbarLogo(logo);
    setupNewsstandNav();
  }

  private void onNewsstandNavClicked(View view) {
    ((PPNativeHomeActivity) activity).reloadContent();
  }

  private void setupNewsstandNav() {
    getNewsstandToolbar().setNavigationOnClickListener(this::onNewsstandNavClicked);
  }

  public void setFirstLevelCommands(List<MenuItem> commands) {
    getFirstLevelToolbar().setCommands(activity, commands, commandsForSection());
  }

  public void setNewsstandMenu(List<MenuItem> commands) {
    getNewsstandToolbar().setCommands(activity, commands, configuration.getDefaultCommands());
  }

  public void handleBack() {
    getNewsstandToolbar().setCommands(activity, null, null);
  }

  public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
    getNewsstandToolbar().setOnMenuItemClickListener(onMenuItemClickListener);
  }

  public void findFragment(FragmentCallback callback) {
    // The fragment under the current section's tag is cast to SectionFragment, and the callback
    // runs only when one is found.
    SectionFragment fragment = (SectionFragment) findFragment(currentFragmentTag());
    if (fragment != null)
      callback.onFragmentFound(fragment);
  }

  public void pushFragment(Fragment fragment, String navTitle, String backTitle) {
    // backTitle becomes the fragment tag and the back-stack name, and the second-level commands
    // follow the current section.
    prepareSecondLevel();
    setSecondLevelCommands(commandsForSection());
    showSecondLevel(fragment, backTitle);
  }

  /**
   * The fragment slides in from the right and slides out to the right when popped; exit and
   * pop-enter animations are 0, which means none.
   */
  private void showSecondLevel(Fragment fragment, String backTitle) {
    // The back-stack entry and the fragment tag both use backTitle. tag keeps it, so goBack and
    // saveState can find it later. A fragment restored with the activity already has its entry.
    if (!fragment.isAdded())
    activity.getSupportFragmentManager()
      .beginTransaction()
      .setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_right)
      .replace(
        R.id.native_home_activity_fragment_second_level,
        fragment,
        backTitle
      )
      .addToBackStack(backTitle)
      .commit();

    tag = backTitle;
    view.onSecondLevelShown();
    getSecondLevelContainer().setVisibility(View.VISIBLE);
  }

  /**
   * The fragment leaves at once with its back-stack entry, but the container is hidden only after
   * the toolbar's out-animation ends. tag is cleared immediately, so a second back press is not
   * treated as a second-level pop.
   */
  private void popSecondLevel() {
    if (tag != null) {
      activity.getSupportFragmentManager().popBackStack();
      getSecondLevelToolbar().animateOut(this::hideSecondLevel);
      tag = null;
    }
  }

  private void hideSecondLevel() {
    // GONE takes the container out of the layout; this runs as the end callback of the toolbar
    // animation started in popSecondLevel.
    getSecondLevelContainer().setVisibility(View.GONE);
    view.onSecondLevelHidden();
  }

  private boolean hasSecondLevel() {
    return tag != null;
  }

  public boolean goBack() {
    // True tells the caller the press was used to pop the second level; false leaves back handling
    // to the caller.
    if (hasSecondLevel()) {
      popSecondLevel();
      return true;
    }
    return false;
  }

  private String currentTag() {
    return tag;
  }

  /**
   * Each lookup needs an attached activity whose layout holds these ids.
   */
  private View getSecondLevelContainer() {
    return activity.findViewById(R.id.native_home_activity_fragment_second_level_container);
  }

  private View getFirstLevelContainer() {
    return activity.findViewById(R.id.native_home_activity_fragment_first_level_container);
  }

  private CustomToolbar getFirstLevelToolbar() {
    return activity.findViewById(R.id.native_home_activity_toolbar_first_level);
  }

  private CustomToolbar getSecondLevelToolbar() {
    return activity.findViewById(R.id.native_home_activity_toolbar_second_level);
  }

  private CustomToolbar getNewsstandToolbar() {
    return activity.findViewById(R.id.native_home_activity_toolbar_newsstand_level);
  }

  private void restoreSecondLevel(Bundle savedInstanceState) {
    String tagSecondLevel = savedInstanceState.getString("SecondLevelHandler.tagsSecondLevel");
    // The FragmentManager restores fragments with their tags, so the saved tag finds the same
    // second-level fragment; if none is found, nothing is shown.
    Fragment fragmentToResume = activity.getSupportFragmentManager().findFragmentByTag(tagSecondLevel);
    if (fragmentToResume != null) {
      // Rebinds the back arrow and resets the toolbar before showing, as prepareSecondLevel does
      // for a new push.
      bindBackNavigation();
      showSecondLevel(fragmentToResume, tagSecondLevel);
    }
  }

  private void prepareSecondLevel() {
    getSecondLevelToolbar().setToolbarLogo(logo);
    bindBackNavigation();
  }

  private void onBackClicked(View v) {
    // The toolbar arrow goes through the activity's back handling, the same path as the system
    // back button.
    activity.onBackPressed();
  }

  private void bindBackNavigation() {
    getSecondLevelToolbar().setNavigationOnClickListener(this::onBackClicked);
    getSecondLevelToolbar().reset();
  }

  private void setSecondLevelCommands(List<ToolbarCommand> commands) {
    // A failure in setCommands is printed and swallowed, so pushFragment still goes on to show the
    // fragment.
    try {
      getSecondLevelToolbar().setCommands(activity, null, commands);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void refreshLayout() {
    newsstandModel.refresh(null);
  }

  private String currentFragmentTag() {
    // Example: FEED maps to "FeedFragment.FragmentContainer"; a null section falls through and
    // returns null.
    if (firstLevelType != null) {
      switch (firstLevelType) {
        case FEED:
          return "FeedFragment.FragmentContainer";
        case WEBCONTENT:
          return "WebContentLiveFragment.TAG";
        case BOOKMARKS:
          return "BookmarksIssueSelectionFragment.FragmentContainer";
        case SETTINGS:
          return "SettingsFragment.TAG";
        case ARCHIVE:
          return "archive.fragment";
      }
    }
    return null;
  }

  public void showFragment(Fragment fragment) {
    // The fragment is added under the section's tag so that findFragment and hasFragment can
    // locate it later.
    replaceFragment(firstLevelContainerId(), fragment, currentFragmentTag());
    showFragmentDirect(fragment);
  }

  private void broadcastVisibility() {
    // Skipped until attach supplies an activity; receivers get firstLevelVisible in the status
    // extra.
    if (activity != null) {
      LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
      Intent intentActionUpdate = new Intent(
        "SPActivityLevelHandlerHelper.first.level.visibility"
      );
      intentActionUpdate.putExtra(
        "SPActivityLevelHandlerHelper.first.level.visibility.status",
        firstLevelVisible
      );

      localBroadcastManager.sendBroadcast(intentActionUpdate);
    }
  }

  public boolean hasFragment(String tag) {
    return findFragment(tag) != null;
  }

  public void showDialog(DialogFragment dialogFragment, String tag) {
    FragmentTransaction transact = activity.getSupportFragmentManager().beginTransaction();
    // Added with no container, since dialog fragments show in their own window, and committed
    // allowing state loss like the other transactions here.
    transact.add(dialogFragment, tag);
    transact.commitAllowingStateLoss();
  }

  private Fragment findFragment(String tag) {
    return activity.getSupportFragmentManager().findFragmentByTag(tag);
  }

  private void replaceFragment(int containerId, Fragment fragment, String fragmentTag) {
    FragmentTransaction transact = activity.getSupportFragmentManager().beginTransaction();
    transact.replace(containerId, fragment, fragmentTag);
    // commitAllowingStateLoss lets this run after the activity has saved its state, at the cost
    // that the change can be lost if the activity is recreated.
    transact.commitAllowingStateLoss();
  }

  private void showFragmentDirect(Fragment fragment) {
    activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
  }

  @Override
  public void onStatusBarColorChanged(int statusBarColor) {
    // Catalog color changes reach this method once initColors has registered the handler as a
    // listener.
    applyStatusBarColor(statusBarColor);
  }

  private boolean isTitleMissing(String title) {
    return title == null;
  }

  private int firstLevelContainerId() {
    return R.id.native_home_activity_fragment_first_level;
  }
}
