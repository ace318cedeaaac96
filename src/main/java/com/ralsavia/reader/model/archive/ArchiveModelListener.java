package com.ralsavia.reader.model.archive;

/**
 * Receives the issues stored on the device.
 */
public interface ArchiveModelListener {

    /**
     * Called on the main thread with an ArrayList of PPArchivedIssue.
     */
    void onArchiveLoaded(Object result);
}
