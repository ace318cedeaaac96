package com.ralsavia.paperlitsp.internal.handler.issue;

/**
 * The app's issue navigation, as AppModule binds it.
 */
public interface IssueNavigator {
}
