package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract shared by the list and cover-flow issue adapters. It adds issue updates to the
 * load-more callbacks.
 */
public abstract interface IssueListView
  extends IssueAdapterCallbacks
{
  public abstract void updateSelection(String issueId, String publicationId);
  
  public abstract void setIssues(List<IssueModel> issues);
  
  /**
   * Takes the publication id first and the issue id second, the reverse of updateSelection.
   */
  public abstract void markArchived(String publicationId, String issueId);
  
  public abstract void updateIssues(List<IssueModel> issues);
  
  @Deprecated
  public abstract void refreshPurchases(List<PPIssue> remoteIssues);
  
  public abstract void releaseViews();

  /** Appends the loading row while more issues load. */
  public abstract void showLoadMoreProgress();

  /** Drops the given issues (deleted from the archive) from the list. */
  public abstract void removeIssues(List<IssueModel> removed);

  // The names the issue list fragment uses for the members above.
  default void setSelectedIssue(String publicationId, String issueId) { updateSelection(issueId, publicationId); }

  default void onIssueDownloaded(String publicationId, String issueId) { markArchived(publicationId, issueId); }

  default void submitIssues(List<IssueModel> issues) { setIssues(issues); }

  default void refreshIssues(List<IssueModel> issues) { updateIssues(issues); }

  default void release() { releaseViews(); }

  default void clear() { setIssues(new ArrayList<>()); }
}
