/*
 * Lets a view hand over the listener for load-more requests and switch those requests on or off.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public abstract interface IssueAdapterCallbacks
{
  public abstract void setLoadMoreListener(LoadMoreListener loadMoreListener);
  
  public abstract void enableLoadMore();
  
  public abstract void disableLoadMore();
}
