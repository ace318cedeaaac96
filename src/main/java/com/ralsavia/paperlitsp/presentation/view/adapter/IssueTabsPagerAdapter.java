/*
 * Builds and serves the newsstand's tab fragments: a main publication tab when any publication id
 * exists, then an archive tab and a bookmarks tab when the template enables them for templateId.
 * The tabs live in the adapter's own list; instantiateItem hands each one the presenter and adds
 * it to the child fragment manager under a tag made from its tab resource id, the same tag
 * configureTabs uses on phones to swap in fragments the manager already holds. The last issue
 * passed to showIssue is remembered and given to every tab, and again whenever getItem returns
 * one. The template comes from IssueTabsPagerAdapterInjector and is dropped by clear.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.model.TabsModel;
import com.ralsavia.paperlitsp.presentation.presenter.newsstand.NewsstandPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class IssueTabsPagerAdapter
  extends FragmentPagerAdapter
{
  private List<TabbedFragment> fragments = new ArrayList();
  private IssueModel issue;
  private final FragmentManager fragmentManager;
  private final NewsstandPresenter presenter;
  /**
   * Package-private so IssueTabsPagerAdapterInjector can set it; clear() sets it back to null.
   */
  NewsstandTemplate template;
  Context context;
  private int currentPosition;
  private int templateId;
  
  public IssueTabsPagerAdapter(NewstandTabbedContainerFragment newsstandFragment, NewsstandPresenter presenter)
  {
    super(newsstandFragment.getChildFragmentManager());
    DependencyInjector.inject(this);
    fragmentManager = newsstandFragment.getChildFragmentManager();
    context = newsstandFragment.getContext();
    templateId = newsstandFragment.getTemplateId();
    this.presenter = presenter;
  }
  
  public void configure(TabsModel structureModel, String selectedPubId)
  {
    List<String> publicationIds = structureModel.getPublicationIds();
    configureTabs(publicationIds, selectedPubId);
  }
  
  private void configureTabs(List<String> publicationIds, String selectedPubId)
  {
    // Order sets tab positions: main first, then archive, then bookmarks. The old tabs are cleared
    // inside addMainPublicationFragment, and only when at least one publication id exists.
    addMainPublicationFragment(context, templateId, publicationIds, selectedPubId);
    addArchiveFragment(context, templateId, publicationIds);
    addBookmarksFragment(context, templateId, publicationIds);
    // On phones a tab the manager already holds under its tag (restored after a recreation) stays
    // the tab, so selection and issues reach the fragment that is shown.
    for (int i = 0; (context == null || context.getResources().getBoolean(R.bool.is_phone)) && i < fragments.size(); i++)
    {
      Fragment held = findFragment(String.valueOf(getItemId(i)));
      if (held instanceof TabbedFragment) {
        fragments.set(i, (TabbedFragment)held);
      }
    }
  }
  
  private void addMainPublicationFragment(Context context, int templateId, List<String> publicationIds, String selectedPublication)
  {
    if (publicationIds.size() > 0)
    {
      fragments.clear();
      Logger.logDebug("Adding new MainPublicationsIssueSelectionFragment");
      createMainPublicationFragment(context, templateId, publicationIds, selectedPublication);
    }
  }
  
  private boolean hasSinglePublication(List<String> publicationIds)
  {
    // True for zero or one id; the flag is passed to the main tab's factory.
    return publicationIds.size() <= 1;
  }
  
  private void createMainPublicationFragment(Context context, int templateId, List<String> publicationIds, String selectedPublication)
  {
    // The first publication is used unless a selection exists and the template keeps it: with ids
    // [a, b] and b selected, b is used only when keepsSelectedPublication is true, otherwise a.
    String publicationId = (selectedPublication == null) || (!template.keepsSelectedPublication(templateId)) ? publicationIds.get(0) : selectedPublication;
    
    // A main tab already in the manager is reused as is, so the publication and single-publication
    // flag computed here apply only to a new one.
    MainPublicationIssueSelectionFragment mainPublicationFragment = findMainPublicationFragment();
    if (mainPublicationFragment == null) {
      mainPublicationFragment = MainPublicationIssueSelectionFragment.newInstance(context, publicationId, templateId, hasSinglePublication(publicationIds));
    }
    fragments.add(mainPublicationFragment);
  }
  
  private MainPublicationIssueSelectionFragment findMainPublicationFragment()
  {
    List<Fragment> fragmentsList = fragmentManager.getFragments();
    if (!fragmentsList.isEmpty()) {
      for (int i = 0; i < fragmentsList.size(); i++)
      {
        Fragment fragment = fragmentsList.get(i);
        // The first match in the manager's list is returned.
        if ((fragment instanceof MainPublicationIssueSelectionFragment)) {
          return (MainPublicationIssueSelectionFragment)fragment;
        }
      }
    }
    return null;
  }
  
  private void addArchiveFragment(Context context, int templateId, List<String> publicationIds)
  {
    if (template.hasArchiveTab(templateId))
    {
      ArchiveIssueSelectionFragment archiveFragment = ArchiveIssueSelectionFragment.newInstance(context, publicationIds, templateId);
      fragments.add(archiveFragment);
    }
  }
  
  private void addBookmarksFragment(Context context, int templateId, List<String> publicationIds)
  {
    if (template.hasBookmarksTab(templateId))
    {
      BookmarksIssueSelectionFragment bookmarksFragment = BookmarksIssueSelectionFragment.newInstance(context, publicationIds, templateId);
      fragments.add(bookmarksFragment);
    }
  }
  
  @Override
  public int getCount()
  {
    return fragments.size();
  }
  
  @Override
  public Fragment getItem(int position)
  {
    // A position past the end of the list gives null instead of throwing.
    if (fragments.size() < position + 1) {
      return null;
    }
    TabbedFragment selectedFragment = fragments.get(position);
    if (issue != null) {
      // Pushes the remembered issue each time a tab is handed out, so a tab created after
      // showIssue still gets it.
      selectedFragment.showIssue(issue);
    }
    return selectedFragment;
  }
  
  @Override
  public CharSequence getPageTitle(int position)
  {
    TabbedFragment tabbedFragment = fragments.get(position);
    return tabbedFragment.getTitle();
  }
  
  public String getTabTitle(int position)
  {
    TabbedFragment tabbedFragment = fragments.get(position);
    return tabbedFragment.getTabTitle(template, templateId);
  }
  
  @Override
  public long getItemId(int position)
  {
    TabbedFragment tabbedFragment = fragments.get(position);
    // The tab's resource id serves as the item id and, in instantiateItem and configureTabs, as
    // the fragment tag.
    return tabbedFragment.getTabResourceId();
  }
  
  public long getTabResourceIdAt(int position)
  {
    TabbedFragment tabbedFragment = fragments.get(position);
    return tabbedFragment.getTabResourceId();
  }
  
  public void selectFragment(TabbedFragment selectedFragment)
  {
    for (int i = 0; i < fragments.size(); i++)
    {
      TabbedFragment tabbedFragment = fragments.get(i);
      if (tabbedFragment != null) {
        // Identity comparison: only the very instance passed in is selected and its position
        // recorded; every other non-null tab is told it was deselected.
        if (tabbedFragment == selectedFragment)
        {
          currentPosition = i;
          tabbedFragment.onTabSelected();
        }
        else
        {
          tabbedFragment.onTabDeselected();
        }
      }
    }
  }
  
  public void showIssue(IssueModel model)
  {
    // Stored even when null; a null model clears the remembered issue without notifying any tab.
    issue = model;
    if (issue != null) {
      for (int i = 0; i < fragments.size(); i++)
      {
        TabbedFragment tabbedFragment = fragments.get(i);
        if (tabbedFragment != null) {
          tabbedFragment.showIssue(issue);
        }
      }
    }
  }
  
  public void clear()
  {
    // After this getCount is 0 until configure runs again.
    template = null;
    fragments.clear();
  }
  
  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // getItem also pushes the remembered issue to the tab.
    Fragment fragment = getItem(position);
    try
    {
      TabbedFragment tabbedFragment = (TabbedFragment)fragment;
      // The presenter is set on every instantiation, not once.
      tabbedFragment.setPresenter(presenter);
      String tag = String.valueOf(getItemId(position));
      Fragment existing = findFragment(tag);
      // With no fragment under the tag the tab is added now. With one already there, tablets
      // re-add the tab, carrying its saved state over when it is attached, while phones do nothing
      // and rely on configureTabs having put the held fragment in the list.
      if (existing == null)
      {
        fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
      }
      else if ((context != null) && (!context.getResources().getBoolean(R.bool.is_phone)))
      {
        if (fragment.isAdded())
        {
          fragment.setInitialSavedState(fragmentManager.saveFragmentInstanceState(fragment));
          fragmentManager.beginTransaction().replace(container.getId(), fragment, tag).commitNow();
        }
        else
        {
          fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
        }
      }
    }
    catch (IllegalStateException e)
    {
      // A transaction that throws IllegalStateException, as commitNow does once the manager has
      // saved its state, is only printed; the fragment is still returned to the pager.
      e.printStackTrace();
    }
    return fragment;
  }
  
  private Fragment findFragment(String tag)
  {
    return fragmentManager.findFragmentByTag(tag);
  }
}
