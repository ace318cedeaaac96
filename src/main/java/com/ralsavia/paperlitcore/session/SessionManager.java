package com.ralsavia.paperlitcore.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's sessions with the app and the newsstand category they are in; one per application.
 */
public class SessionManager {

    /**
     * A newsstand category; a null id stands for the default one.
     */
    public interface Category {
        String getId();
    }

    private final SharedPreferences preferences;
    private final ReaderHelper analytics;

    public SessionManager(Context context, ReaderHelper analytics) {
        this.preferences = context.getSharedPreferences("session_manager", Context.MODE_PRIVATE);
        this.analytics = analytics;
    }

    /**
     * Records a new session (its start time and the running count of sessions) and sends it to analytics.
     */
    public void startSession(Activity activity) {
        int count = preferences.getInt("session_count", 0) + 1;
        preferences.edit()
                .putInt("session_count", count)
                .putLong("session_start", System.currentTimeMillis())
                .apply();
        Logger.logDebug("SessionManager - session " + count + " started in " + activity.getClass().getSimpleName());
        Map<String, String> fields = new HashMap<>();
        fields.put("count", String.valueOf(count));
        fields.put("activity", activity.getClass().getSimpleName());
        analytics.trackEvent("session_start", fields);
    }

    /**
     * The category selected in the newsstand; never null.
     */
    public Category getCurrentCategory() {
        final String id = preferences.getString("current_category", null);
        return () -> id;
    }
}
