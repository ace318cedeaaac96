/*
 * Static setters that fill IssueDownloadFragment's package-private dependency fields, which is why
 * they share its package.
 */
package com.ralsavia.hpubreader.common.view.fragment;

import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.helper.ReaderHelper;

public final class IssueDownloadFragmentInjector {

    /**
     * setDownloadManager and setReaderHelper write the same field, so whichever runs last wins.
     */
    public static void setDownloadManager(IssueDownloadFragment target, ReaderHelper value) {
        target.downloadManager = value;
    }

    /**
     * The component's name for setDownloadManager.
     */
    public static void setReaderHelper(IssueDownloadFragment target, ReaderHelper value) {
        target.downloadManager = value;
    }

    public static void setTaskExecutor(IssueDownloadFragment target, TaskExecutor value) {
        target.taskExecutor = value;
    }
}
