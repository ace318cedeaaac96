package ralsavia.com.analytics;

import android.content.Context;
import android.util.Log;

import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.Map;

/**
 * Stand-in for the analytics service SDK, which is not available: it sends nothing and records
 * each event in the device log under the tag "Analytics" instead.
 */
public class AnalyticsImpl implements ReaderHelper {

    private final Context context;

    public AnalyticsImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void track(PPIssue issue, String category, String action, String label) {
        record(category + " " + action + " " + label + issueSuffix(issue));
    }

    @Override
    public void trackEvent(String eventName, Map<String, String> fields) {
        record(eventName + " " + fields);
    }

    @Override
    public void trackTtsPlayback(PPIssue issue, int page) {
        record("tts playback page " + page + issueSuffix(issue));
    }

    private String issueSuffix(PPIssue issue) {
        return issue == null ? "" : " (" + issue.getPublicationId() + "/" + issue.getIssueId() + ")";
    }

    private void record(String event) {
        Log.i("Analytics", context.getPackageName() + ": " + event);
    }
}
