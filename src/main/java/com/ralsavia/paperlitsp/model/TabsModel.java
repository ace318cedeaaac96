package com.ralsavia.paperlitsp.model;

import java.util.List;

/**
 * The publications the newsstand's tabs show, the main one first.
 */
public class TabsModel {
    private final List<String> publicationIds;

    public TabsModel(List<String> publicationIds) {
        this.publicationIds = publicationIds;
    }

    public List<String> getPublicationIds() {
        return publicationIds;
    }
}
