/*
 * Lists issues as rows of a RecyclerView, while a PagerControllerImpl chooses view types and
 * creates and binds holders, with inflateListViewHolder and bindItem here building the issue rows.
 * Binding fills an IssueListItemHolder from the template's layout with an IssueItemData and a
 * template action handler, and tags the row with its IssueModel. Every holder created is kept, so
 * updateSelection can move the highlight to the issue whose "issueId/publicationId" key matches
 * and releaseViews can release them all. The issues list is the caller's own, mutated in place,
 * with a null element standing for the loading row.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ReaderPresenter;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPagerAdapter;
import com.ralsavia.paperlitsp.purchase.PurchaseManager;
import com.ralsavia.paperlitsp.purchase.PurchaseSync;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;

public class IssueListAdapter
  extends RecyclerView.Adapter
  implements IssueListView, PagerCallbacks
{
  private ArchiveListener archiveListener;
  private final NewsstandTemplate template;
  private ConfigBinder binder;
  private int templateId;
  private FragmentActivity activity;
  private List<IssueModel> issues = new ArrayList();
  private final AppConfiguration configuration;
  private final boolean multiplePublications;
  private RecyclerView recyclerView;
  /**
   * Holds every holder ever inflated, bound or not, until releaseViews releases and drops them.
   */
  private List<IssueListItemHolder> holders = new ArrayList();
  /**
   * Null until updateSelection runs; bindItem compares each newly bound row against it, so
   * recycled rows get the right highlight.
   */
  private String selectedKey;
  private final PurchaseManager purchaseManager;
  private BillingService billingService;
  private ArchivePresenter presenter;
  private PagerController pagerController;
  
  public IssueListAdapter(FragmentActivity activity, boolean multiplePublications, AppConfiguration configuration, ReaderPresenter presenter, RecyclerView recyclerView, ConfigBinder binder, int templateId, NewsstandTemplate template, ArchiveListener archiveListener, BillingService billingService)
  {
    this.recyclerView = recyclerView;
    this.template = template;
    this.activity = activity;
    this.configuration = configuration;
    this.binder = binder;
    this.templateId = templateId;
    this.presenter = presenter;
    this.archiveListener = archiveListener;
    this.billingService = billingService;
    this.multiplePublications = multiplePublications;
    // Taken from the shared instance rather than passed in like the billing service.
    purchaseManager = PurchaseManager.getInstance();
    pagerController = new PagerControllerImpl(activity.getApplicationContext(), recyclerView, this, this);
  }
  
  @Override
  public void setIssues(List<IssueModel> issues)
  {
    updateIssues(issues);
  }
  
  @Override
  public void updateIssues(List<IssueModel> issues)
  {
    this.issues = issues;
    notifyDataSetChanged();
  }
  
  @Override
  public int getItemViewType(int position)
  {
    return pagerController.getItemViewType(position);
  }
  
  @Override
  public void releaseViews()
  {
    for (IssueListItemHolder holder : holders) {
      holder.release();
    }
    holders.clear();
  }
  
  @Override
  public void updateSelection(String issueId, String publicationId)
  {
    // Issue "42" of publication "7" gives "42/7", the same form bindItem builds.
    selectedKey = (issueId + "/" + publicationId);
    for (int i = 0; i < holders.size(); i++)
    {
      IssueListItemHolder holder = holders.get(i);
      // The tag is the IssueModel set by bindItem; holders never bound have no tag and keep their
      // current highlight.
      IssueModel data = (IssueModel)holder.itemView.getTag();
      if (data != null) {
        holder.setHighlighted(StringUtils.equals(data.getIssueId() + "/" + data.getPublicationId(), selectedKey));
      }
    }
  }
  
  @Override
  public void markArchived(String publicationId, String issueId)
  {
    if (issues == null) {
      return;
    }
    for (int i = 0; i < issues.size(); i++)
    {
      IssueModel issue = issues.get(i);
      // Null ids never match; every issue matching both ids is marked archived, then the whole
      // list is redrawn.
      if ((issue != null) && (issue.getPublicationId() != null) && (StringUtils.equals(issue.getPublicationId(), publicationId)) && (issue.getIssueId() != null) && (StringUtils.equals(issue.getIssueId(), issueId))) {
        issue.setStatus(IssueStatus.ARCHIVED);
      }
    }
    notifyDataSetChanged();
  }
  
  @Override
  @Deprecated
  public void refreshPurchases(List<PPIssue> remoteIssues)
  {
    // Archived local issues with no remote counterpart go to PurchaseSync together with the full
    // list and the billing service's current purchases.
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
          // IssueModel.matches decides whether a remote issue is the same; the first match ends
          // the scan. With archived A and B and remote [A], the result is [B].
          if ((remoteIssue != null) && (localIssue.matches(remoteIssue)))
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
  
  @Override
  public Object getItemAt(int position)
  {
    return issues.get(position);
  }
  
  @Override
  public RecyclerView.ViewHolder inflateListViewHolder(LayoutInflater inflater, ViewGroup container, int viewType)
  {
    // The row layout depends on templateId, and the holder is kept for highlighting and release.
    View itemView = inflater.inflate(template.getIssueLayout(templateId), container, false);
    
    IssueListItemHolder holder = new IssueListItemHolder(binder, templateId, itemView, template);
    holders.add(holder);
    return holder;
  }
  
  @Override
  public void bindItem(RecyclerView.ViewHolder holder, int position)
  {
    IssueListItemHolder item = (IssueListItemHolder)holder;
    IssueModel data = issues.get(position);
    IssueItemData itemData = new IssueItemData(data);
    // A fresh action handler per bind, tied to this row's issue; the null passed as selector
    // leaves the row without one.
    ArchiveAdapter actions = template.createActionHandler(templateId, activity, data, archiveListener, presenter);
    item.bind(itemData, position, multiplePublications, null, actions, activity);
    item.itemView.setTag(data);
    // Reapplied on every bind because the holder may have shown another issue before.
    item.setHighlighted(StringUtils.equals(data.getIssueId() + "/" + data.getPublicationId(), selectedKey));
  }
  
  @Override
  public void addLoadingItem()
  {
    // A null element marks the loading row; nothing is notified here.
    issues.add(null);
  }
  
  @Override
  public void removeLoadingItem(int position)
  {
    // Removes only the loading placeholder: if a real issue sits at position, the list stays as it
    // is.
    if (issues.get(position) == null) {
      issues.remove(position);
    }
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    return pagerController.createViewHolder(parent, viewType);
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    pagerController.bindViewHolder(holder, position);
  }
  
  @Override
  public int getItemCount()
  {
    return issues == null ? 0 : issues.size();
  }
  
  @Override
  public RecyclerViewPagerAdapter.PagerViewHolder inflatePagerViewHolder(LayoutInflater inflater, ViewGroup container)
  {
    // This adapter builds only list holders, so there is no pager holder to return.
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
      // Matching uses IssueModel.equals; the list is then redrawn in full.
      issues.removeAll(removed);
      notifyDataSetChanged();
    }
  }
}
