/*
 * Static setters that write the four package-visible dependency fields of an OpenLastIssueCommand,
 * each assigning only the reference. Of these fields, that command's execute reads only
 * configuration, so configuration must be set before execute runs.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.data.issues.IssueLoader;
import com.ralsavia.paperlitsp.data.issues.IssueRepository;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenLastIssueCommandInjector {

    public static void setReader(OpenLastIssueCommand target, ArchiveListener reader) {
        target.reader = reader;
    }

    public static void setConfiguration(OpenLastIssueCommand target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setIssueLoader(OpenLastIssueCommand target, IssueLoader issueLoader) {
        target.issueLoader = issueLoader;
    }

    public static void setIssueRepository(OpenLastIssueCommand target, IssueRepository issueRepository) {
        target.issueRepository = issueRepository;
    }
}
