package com.ralsavia.paperlitsp.data.archive;

import com.ralsavia.paperlitcore.archive.ArchiveSource;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;

import java.util.List;

/**
 * The app's publications, as the newsstand and the archive see them; one per application.
 */
public class ArchiveBridge implements ArchiveSource {

    public static class Publications {
        private final List<String> ids;

        Publications(List<String> ids) {
            this.ids = ids;
        }

        public int getCount() {
            return ids.size();
        }

        public List<String> getIds() {
            return ids;
        }
    }

    private final AppConfiguration configuration;

    public ArchiveBridge(AppConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The configured publications, or null when the configuration lists none.
     */
    public Publications getPublications() {
        List<String> ids = configuration.getPublicationIds();
        return ids != null ? new Publications(ids) : null;
    }
}
