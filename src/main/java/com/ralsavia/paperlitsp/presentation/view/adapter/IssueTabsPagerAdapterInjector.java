/*
 * Sets the NewsstandTemplate on an IssueTabsPagerAdapter's package-private field.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;

public final class IssueTabsPagerAdapterInjector
{
  public static void inject(IssueTabsPagerAdapter target, NewsstandTemplate template)
  {
    target.template = template;
  }
}
