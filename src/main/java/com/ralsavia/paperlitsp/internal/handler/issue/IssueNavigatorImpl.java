package com.ralsavia.paperlitsp.internal.handler.issue;

/**
 * The one IssueNavigator of the app.
 */
public class IssueNavigatorImpl implements IssueNavigator {
    public IssueNavigatorImpl() {
    }
}
