package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;

/**
 * The issues of a category, latest first.
 */
public class IssueList extends ArrayList<Issue> implements IssueSource {
}
