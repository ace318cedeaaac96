package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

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
}
