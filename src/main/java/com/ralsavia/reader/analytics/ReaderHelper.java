package com.ralsavia.reader.analytics;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Map;

/**
 * The app's analytics: reading events of an issue and named events.
 */
public interface ReaderHelper {
    void track(PPIssue issue, String category, String action, String label);

    /**
     * The same as track.
     */
    default void trackEvent(PPIssue issue, String category, String action, String label) {
        track(issue, category, action, label);
    }

    void trackEvent(String eventName, Map<String, String> fields);

    /**
     * An article of the issue read aloud from the given page.
     */
    void trackTtsPlayback(PPIssue issue, int page);
}
