/*
 * Shows issues as pages of a RecyclerView-based pager, one CoverFlowIssueFragment per issue, while
 * a PagerControllerImpl built in the constructor chooses view types, creates and binds pager
 * holders and keeps the load-more state. RecyclerView's create and bind calls are routed to the
 * pager variants, which go to the controller; bindItem tags the page with its IssueModel and wires
 * one click listener that dispatches to an action handler from the NewsstandTemplate. The issues
 * list is the caller's own list, mutated in place, and a null element in it stands for the loading
 * row. Archive marks, removals and purchase syncs change the models and redraw everything.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter.PagerViewHolder;
import com.ralsavia.paperlitsp.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.purchase.PurchaseSync;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowIssueAdapter
  extends RecyclerViewPagerAdapter
  implements IssueListView, PagerCallbacks
{
  private final AppConfiguration configuration;
  private int templateId;
  private NewsstandTemplate template;
  private boolean multiplePublications;
  private FragmentActivity activity;
  private List<IssueModel> issues = new ArrayList();
  private ReaderPresenter presenter;
  private ArchiveListener archiveListener;
  /**
   * Package-private so CoverFlowIssueAdapterInjector in the same package can assign it;
   * refreshPurchases reads it for the current purchases.
   */
  BillingService billingService;
  PurchaseManager purchaseManager;
  private PagerController pagerController;
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    // The cast assumes every holder came from onCreateViewHolder below, which returns pager
    // holders only.
    onBindPagerViewHolder((PagerViewHolder)holder, position);
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return onCreatePagerViewHolder(parent, viewType);
  }
  
  public CoverFlowIssueAdapter(FragmentActivity activity, ArchiveListener archiveListener, boolean multiplePublications, AppConfiguration configuration, int templateId, RecyclerView recyclerView, NewsstandTemplate template, ReaderPresenter presenter)
  {
    super(activity.getSupportFragmentManager());
    this.configuration = configuration;
    this.templateId = templateId;
    this.template = template;
    this.multiplePublications = multiplePublications;
    this.activity = activity;
    this.archiveListener = archiveListener;
    this.presenter = presenter;
    
    DependencyInjector.inject(this);
    
    // Gets the activity, the recycler view and this adapter for two of its parameters; all
    // view-type, holder and load-more work is delegated to it.
    pagerController = new PagerControllerImpl(activity, recyclerView, this, this);
  }
  
  @Override
  public void setIssues(List<IssueModel> issues)
  {
    updateIssues(issues);
  }
  
  @Override
  public void updateIssues(List<IssueModel> issues)
  {
    // Keeps the caller's list itself, not a copy, so the loading-row methods and removeIssues
    // change that list; a null list yields a count of 0.
    this.issues = issues;
    notifyDataSetChanged();
  }
  
  @Override
  public void setLoadMoreListener(LoadMoreListener loadMoreListener)
  {
    pagerController.setLoadMoreListener(loadMoreListener);
  }
  
  @Override
  public void enableLoadMore()
  {
    pagerController.enableLoadMore();
  }
  
  @Override
  public void disableLoadMore()
  {
    pagerController.disableLoadMore();
  }
  
  /**
   * The cover flow keeps no highlighted issue, so selection changes are ignored here.
   */
  @Override
  public void updateSelection(String issueId, String publicationId) {}
  
  @Override
  public void markArchived(String publicationId, String issueId)
  {
    if (issues != null) {
      for (int i = 0; i < issues.size(); i++)
      {
        IssueModel issue = issues.get(i);
        // Both ids must match; null slots such as the loading row are skipped, and every matching
        // issue is marked, not just the first.
        if ((issue != null) && (StringUtils.equals(issue.getPublicationId(), publicationId)) && (StringUtils.equals(issue.getIssueId(), issueId))) {
          issue.setStatus(IssueStatus.ARCHIVED);
        }
      }
    } else {
      Logger.logDebug("onIssueDownloaded() - issueCollection null");
    }
    // Runs even when the list is null, after only logging.
    notifyDataSetChanged();
  }
  
  @Override
  @Deprecated
  public void refreshPurchases(List<PPIssue> remoteIssues)
  {
    // Archived local issues with no remote counterpart are collected first, then PurchaseSync runs
    // over the full list and them, using the billing service's current purchases.
    List<IssueModel> localIssues = findArchivedNotIn(remoteIssues);
    new PurchaseSync(configuration, new PurchasedTransactionList(billingService.getPurchases())).sync(issues, localIssues);
    notifyDataSetChanged();
  }
  
  private List<IssueModel> findArchivedNotIn(List<PPIssue> remoteIssues)
  {
    List<IssueModel> archived = new ArrayList();
    for (IssueModel localIssue : issues) {
      if ((localIssue != null) && (localIssue.getStatus().equals(IssueStatus.ARCHIVED)))
      {
        boolean exist = false;
        for (PPIssue remoteIssue : remoteIssues) {
          // An archived local issue counts as present when IssueModel.equals reports it equal to a
          // non-null remote issue; the first hit stops the scan. With archived A and B and remote
          // [A], the result is [B].
          if ((remoteIssue != null) && (localIssue.equals(remoteIssue)))
          {
            exist = true;
            break;
          }
        }
        if (!exist) {
          archived.add(localIssue);
        }
      }
    }
    return archived;
  }
  
  @Override
  public void releaseViews() {}
  
  @Override
  public Object getItemAt(int position)
  {
    return issues.get(position);
  }
  
  @Override
  public PagerViewHolder inflatePagerViewHolder(LayoutInflater inflater, ViewGroup container)
  {
    // Calls the base class version directly, not the override below, which would hand the call to
    // pagerController instead.
    return super.onCreatePagerViewHolder(container, 0);
  }
  
  @Override
  public RecyclerViewPagerAdapter.PagerViewHolder onCreatePagerViewHolder(ViewGroup parent, int viewType)
  {
    return pagerController.createPagerViewHolder(parent, viewType);
  }
  
  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position)
  {
    IssueModel data = issues.get(position);
    // The IssueModel itself is the tag, so code holding only the view can reach the issue.
    holder.itemView.setTag(data);
    
    // A new action handler is made on each bind, tied to this position's issue.
    ArchiveAdapter helper = template.createActionHandler(templateId, activity, data, archiveListener, presenter);
    // One listener serves the whole page: dispatchClick picks the handler method from which child
    // view was clicked.
    View.OnClickListener clickListener = view -> dispatchClick(helper, holder, view);
    
    holder.itemView.setOnClickListener(clickListener);
    // The page's fragment gives it to the cover, the price and the buttons.
    holder.itemView.setTag(R.id.issue_page_click_listener, clickListener);
  }
  
  private static void dispatchClick(ArchiveAdapter helper, RecyclerView.ViewHolder holder, View view)
  {
    // A null view or handler does nothing. Each branch finds the child by id inside this holder's
    // page and compares it with the clicked view; the first match wins, and any other view, the
    // page itself included, goes to onItemClick.
    if ((view != null) && (helper != null)) {
      if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_cover_image))) {
        helper.onCoverClick(view);
      } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_price))) {
        helper.onPriceClick(view);
      } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_action_button))) {
        helper.onActionClick(view);
      } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_toc_button))) {
        helper.onTocClick(view);
      } else {
        helper.onItemClick(view);
      }
    }
  }
  
  @Override
  public void addLoadingItem()
  {
    // Appends null as the loading placeholder; no change notification is sent here.
    if (issues != null) {
      issues.add(null);
    }
  }
  
  @Override
  public void removeLoadingItem(int position)
  {
    // Removes the element at position whatever it holds, without notifying.
    issues.remove(position);
  }
  
  @Override
  public int getItemCount()
  {
    return issues == null ? 0 : issues.size();
  }
  
  @Override
  public Fragment createFragment(int position, Fragment.SavedState instanceState)
  {
    // Every page uses the same issue layout from the template.
    int layout = template.getIssueLayout(templateId);
    // The loading placeholder gets no fragment, so null is returned for it; a real issue gets a
    // fragment keyed by its identifier's string form with the saved state restored.
    if (issues.get(position) != null)
    {
      Fragment fragment = CoverFlowIssueFragment.newInstance(layout, issues.get(position).getIdentifier().toString());
      fragment.setInitialSavedState(instanceState);
      return fragment;
    }
    return null;
  }
  
  @Override
  public void onBindPagerViewHolder(PagerViewHolder holder, int position)
  {
    pagerController.bindViewHolder(holder, position);
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return pagerController.getItemViewType(position);
  }
  
  @Override
  public void onFragmentInstantiated(int position, Fragment fragment) {}
  
  @Override
  public RecyclerView.ViewHolder inflateListViewHolder(LayoutInflater inflater, ViewGroup container, int viewType)
  {
    // Only pager holders are built by this adapter, so there is no list holder to return.
    return null;
  }

  @Override
  public void showLoadMoreProgress()
  {
    pagerController.showLoadingItem();
  }
  
  @Override
  public void removeIssues(List<IssueModel> removed)
  {
    if (issues != null) {
      // Removal uses IssueModel.equals; issues not in the list are ignored.
      issues.removeAll(removed);
      notifyDataSetChanged();
    }
  }
}
