package com.ralsavia.paperlitsp.data.issues;

/**
 * The app's store of issues, as the readers and commands are given it.
 */
public interface IssueRepository {
}
