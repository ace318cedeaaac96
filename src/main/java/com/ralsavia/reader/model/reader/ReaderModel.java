package com.ralsavia.reader.model.reader;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveModelListener;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.IssueStoreListener;

import java.util.ArrayList;

/**
 * The issues stored on the device: lists, checks and deletes them, and records which one is read.
 */
public interface ReaderModel {

    /**
     * Answers on the main thread whether the issue's content is complete on the device.
     */
    interface VerifyCallback {
        void onVerified(Boolean ok);
    }

    /**
     * Loads the stored issues of these publications (all of them for null) and hands them to the
     * listener on the main thread.
     */
    void loadArchive(ArchiveModelListener listener, ArrayList<String> publicationIds);

    /**
     * Deletes the issues' files and calls back on the main thread.
     */
    void deleteIssues(ArrayList<PPArchivedIssue> issues, CompletionCallback callback);

    /**
     * Downloads the issue's archive again and stores it, then tells the listener, from any thread.
     *
     * @param silent unused: the archive always shows the download
     */
    void downloadIssue(String publicationId, String issueId, boolean purchased, IssueStoreListener listener,
                       boolean silent);

    void verifyIssue(String publicationId, String issueId, VerifyCallback callback);

    /** Records that the issue was opened. */
    void track(PPIssue issue);
}
