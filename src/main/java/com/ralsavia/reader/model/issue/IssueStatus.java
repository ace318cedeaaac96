package com.ralsavia.reader.model.issue;

/**
 * Where an issue stands on this device.
 */
public enum IssueStatus {
    /** Not on the device. */
    AVAILABLE,
    /** Queued or being downloaded. */
    DOWNLOADING,
    /** Downloaded and stored on the device. */
    ARCHIVED
}
