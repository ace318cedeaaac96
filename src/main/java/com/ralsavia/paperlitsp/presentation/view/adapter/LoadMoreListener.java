/*
 * Single callback for a request to load more issues.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public abstract interface LoadMoreListener
{
  public abstract void onLoadMore();
}
