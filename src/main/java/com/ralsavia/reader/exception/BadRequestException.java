package com.ralsavia.reader.exception;

import java.io.IOException;

/**
 * A request the server refused with HTTP 400, or a URL that cannot be requested at all.
 */
public class BadRequestException extends IOException {
    public BadRequestException(String url) {
        super("Bad request: " + url);
    }
}
