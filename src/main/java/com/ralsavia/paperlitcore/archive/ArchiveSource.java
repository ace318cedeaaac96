package com.ralsavia.paperlitcore.archive;

/**
 * The local archive of downloaded issues, as the core layer sees it.
 */
public interface ArchiveSource {
}
