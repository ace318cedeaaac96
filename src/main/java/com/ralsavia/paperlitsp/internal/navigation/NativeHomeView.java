/*
 * Contract for the home screen's navigation layer: it shows the newsstand level, a first-level
 * section with its toolbar commands, and pushed second-level fragments, and it saves and restores
 * that state with the activity. attach supplies the activity and listener that the other calls
 * work against. goBack reports whether a back press was consumed.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.SecondLevelListener;

import java.util.List;

public interface NativeHomeView {

  void showNewsstandLevel(List<MenuItem> commands, Toolbar.OnMenuItemClickListener onMenuItemClickListener);

  boolean hasFragment(String tag);

  void handleBack();

  void saveState(Bundle outState);

  boolean goBack();

  void refreshLayout();

  public void setToolbarLogo(Uri logoUri);

  public void setSection(NavigationSection section, String title, List<MenuItem> commands, Toolbar.OnMenuItemClickListener onMenuItemClickListener);

  public void openNewsstand();

  public void restoreState(Bundle savedInstanceState);

  public void showFragment(Fragment newFragment);

  public void pushFragment(Fragment fragment, String navTitle, String backTitle);

  public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener onMenuItemClickListener);

  public void showDialog(DialogFragment dialogFragment, String tag);

  public void findFragment(FragmentCallback callback);

  public void setNewsstandMenu(List<MenuItem> commands);

  public void attach(FragmentActivity activity, SecondLevelListener view);

  /**
   * Callback for findFragment; it receives the fragment that belongs to the current section.
   */
  interface FragmentCallback {
    void onFragmentFound(SectionFragment fragment);
  }

  /**
   * The first-level sections; the implementation pairs each one with its own toolbar commands and
   * fragment tag.
   */
  enum NavigationSection {
    ARCHIVE, FEED, WEBCONTENT, BOOKMARKS, SETTINGS
  }
}
