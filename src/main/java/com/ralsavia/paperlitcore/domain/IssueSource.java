package com.ralsavia.paperlitcore.domain;

/**
 * Issues found by a lookup, best match first.
 */
public interface IssueSource {
    Issue get(int index);
}
