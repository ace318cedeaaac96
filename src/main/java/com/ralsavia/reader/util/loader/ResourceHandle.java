package com.ralsavia.reader.util.loader;

import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.resources.ResourceManager;

/**
 * One web panel's view of the resource downloads: its listeners hear of each finished resource,
 * and getIssue gives the issue being read.
 */
public class ResourceHandle extends ResourceManager {

    private final ReaderApplication application;

    public ResourceHandle(ReaderApplication application) {
        this.application = application;
    }

    public PPIssue getIssue() {
        return application.getCurrentIssue();
    }
}
