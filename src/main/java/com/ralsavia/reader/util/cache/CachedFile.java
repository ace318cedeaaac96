package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.cache.CacheFileInfo;

import java.io.File;

/**
 * A file of the cache with the info stored beside it.
 */
public class CachedFile extends File {
    private final CacheFileInfo fileInfo;

    public CachedFile(File file, CacheFileInfo fileInfo) {
        super(file.getPath());
        this.fileInfo = fileInfo;
    }

    public CacheFileInfo getFileInfo() {
        return fileInfo;
    }
}
