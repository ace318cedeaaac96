package com.ralsavia.reader.handler;

import android.app.Activity;

/**
 * Runs the action of a reader toolbar command.
 */
public interface ActionHandler {
    /**
     * Returns true when the action was handled (the reader then finishes); a null action is never
     * handled.
     */
    boolean handleAction(Activity activity, String action);
}
