package com.ralsavia.paperlitcore.session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.util.log.Logger;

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

    public SessionManager(Context context) {
        this.preferences = context.getSharedPreferences("session_manager", Context.MODE_PRIVATE);
    }

    /**
     * Records a new session: its start time and the running count of sessions.
     */
    public void startSession(Activity activity) {
        int count = preferences.getInt("session_count", 0) + 1;
        preferences.edit()
                .putInt("session_count", count)
                .putLong("session_start", System.currentTimeMillis())
                .apply();
        Logger.logDebug("SessionManager - session " + count + " started in " + activity.getClass().getSimpleName());
    }

    /**
     * The category selected in the newsstand; never null.
     */
    public Category getCurrentCategory() {
        final String id = preferences.getString("current_category", null);
        return () -> id;
    }
}
