package com.ralsavia.paperlitsp.internal.navigator.exception;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reports a ralsavia URI whose authority names no known command.
 */
public class InvalidCommandUriException extends URISyntaxException {
    public InvalidCommandUriException(URI uri) {
        this(uri.toString());
    }

    public InvalidCommandUriException(String uri) {
        // The reason is empty, so the whole message sits in the input text.
        super(uri + " is not a valid PP Uri commands", "");
    }
}
