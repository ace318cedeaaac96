/*
 * Base for navigation commands, holding the activity and the action text that execute and the two
 * parsers below read.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NavigatorCommand {

    class CommandException extends Exception {
        CommandException(String message) {
            super(message);
        }
    }

    protected FragmentActivity activity;
    protected String action;

    NavigatorCommand(FragmentActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    /**
     * Execute this command.
     */
    public abstract void execute();

    /**
     * Splits on every slash, so /p1/i7/12 gives an empty first segment followed by p1, i7 and 12;
     * text without any slash gives an empty list.
     */
    public final List<String> getPathSegments() {
        if (!action.contains("/")) return Collections.emptyList();

        return Arrays.asList(action.split("/"));
    }

    /**
     * Keeps only pieces that split into exactly two tokens on =: a=1&b&c=x=y&d= yields just a=1,
     * because d= loses its trailing empty token; a repeated key keeps its last value.
     */
    public final Map<String, String> getActionFields() {
        if (action == null) {
            return Collections.emptyMap();
        }
        final Map<String, String> actionFields = new HashMap<>();

        String[] pairs = action.split("&");
        String[] tokens;

        for (String pair : pairs) {
            tokens = pair.split("=");

            if (tokens.length == 2) {
                actionFields.put(tokens[0], tokens[1]);
            }
        }
        return actionFields;
    }
}
