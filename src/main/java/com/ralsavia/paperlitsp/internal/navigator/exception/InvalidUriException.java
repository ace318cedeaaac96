package com.ralsavia.paperlitsp.internal.navigator.exception;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Reports a string that is not a usable ralsavia URI.
 */
public class InvalidUriException extends URISyntaxException {
    public InvalidUriException(URI uri) {
        this(uri.toString());
    }

    public InvalidUriException(String uri) {
        // The reason is empty, so the whole message sits in the input text.
        super(uri + " is not a valid Uri", "");
    }
}
