package com.ralsavia.paperlitsp.data.session;

import com.ralsavia.reader.ReaderDisplay;

/**
 * The user's sign-in state, as ApiClient.ssoLogin stored it with the request values.
 */
public class Session {

    public boolean isLoggedIn() {
        return getAuthToken() != null && !getAuthToken().isEmpty();
    }

    /** The token sent with every request; null while signed out. */
    public String getAuthToken() {
        ReaderDisplay display = ReaderDisplay.getInstance();
        return display != null ? display.getString("authToken") : null;
    }

    public String getUserName() {
        ReaderDisplay display = ReaderDisplay.getInstance();
        return display != null ? display.getString("userName") : null;
    }
}
