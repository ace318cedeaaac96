/*
 * Static setters that assign the session, issue loader and reader fields of an
 * OpenLatestIssueCommand; execute uses the session's current category and the loader, while reader
 * is not read there.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitcore.session.SessionManager;
import com.ralsavia.paperlitsp.data.issues.IssueLoader;
import com.ralsavia.reader.navigation.ArchiveListener;

public final class OpenLatestIssueCommandInjector {

    public static void setSession(OpenLatestIssueCommand target, SessionManager session) {
        target.session = session;
    }

    public static void setIssueLoader(OpenLatestIssueCommand target, IssueLoader issueLoader) {
        target.issueLoader = issueLoader;
    }

    public static void setReader(OpenLatestIssueCommand target, ArchiveListener reader) {
        target.reader = reader;
    }
}
